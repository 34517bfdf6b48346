/*
 * Routes log calls to android.util.Log at five levels, each taking its tag from a String, a
 * Context or a Class. Every overload except w(Context, String) returns silently unless
 * AppSetting.FEATURE_DEBUG is true. When logging happens and FEATURE_FILELOG is also true, the
 * same text goes to FileLog.o with the tag followed by a level label such as " ERROR :: ". Context
 * and Class tags come from toString().
 */
package com.alrirex.btcamping.utils;

import android.content.Context;
import android.util.Log;

public class CommonLog {

    public static void e(String tag, String msg) {
        // Both flags are static final constants, so with them false, as set in AppSetting, the
        // whole body is skipped and nothing reaches Log or FileLog.
        if (AppSetting.FEATURE_DEBUG) {
            Log.e(tag, msg);
            // Example: e("Scan", "timeout") passes type "Scan ERROR :: " and message "timeout" to
            // FileLog.o, so each file line carries its level after the tag.
            if (AppSetting.FEATURE_FILELOG) FileLog.o(tag + " ERROR :: " , msg);
        }
    }
    /**
     * A null context throws on toString() only when FEATURE_DEBUG is true, because the call sits
     * inside the check.
     */
    public static void e(Context context, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.e(context.toString(),msg);
            if (AppSetting.FEATURE_FILELOG) FileLog.o(context.toString() + " ERROR :: " , msg);
        }
    }
    /**
     * Class.toString() adds "class ", so SharedPref.class gives the tag "class
     * com.alrirex.btcamping.utils.SharedPref".
     */
    public static void e(Class p_class, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.e(p_class.toString(),msg);
            if (AppSetting.FEATURE_FILELOG)FileLog.o(p_class.toString() + " ERROR :: " , msg);
        }
    }

    public static void w(String tag, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.w(tag,msg);
            if (AppSetting.FEATURE_FILELOG) FileLog.o(tag + " WARNING :: " , msg);
        }
    }
    /**
     * This overload has no FEATURE_DEBUG check: Log.w runs on every call, and the file copy
     * depends on FEATURE_FILELOG alone.
     */
    public static void w(Context context, String msg) {
        Log.w(context.toString(),msg);
        if (AppSetting.FEATURE_FILELOG) FileLog.o(context.toString() + " WARNING :: " , msg);
    }
    public static void w(Class p_class, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.w(p_class.toString(),msg);
            if (AppSetting.FEATURE_FILELOG)FileLog.o(p_class.toString() + " WARNING :: " , msg);
        }
    }

    public static void i(String tag, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.i(tag, msg);
            if (AppSetting.FEATURE_FILELOG) FileLog.o(tag + " INFORMATION :: " , msg);
        }
    }
    public static void i(Context context, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.i(context.toString(), msg);
            if (AppSetting.FEATURE_FILELOG) FileLog.o(context.toString() + " INFORMATION :: " , msg);
        }
    }
    public static void i(Class p_class, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.i(p_class.toString(), msg);
            if (AppSetting.FEATURE_FILELOG) FileLog.o(p_class.toString() + " INFORMATION :: " , msg);
        }
    }

    public static void d(String tag, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.d(tag, msg);
            if (AppSetting.FEATURE_FILELOG) FileLog.o(tag + " DEBUG :: " , msg);
        }
    }

    public static void d(Context context, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.d(context.toString(), msg);
            if (AppSetting.FEATURE_FILELOG) FileLog.o(context.toString() + " DEBUG :: " , msg);
        }
    }

    public static void d(Class p_class, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.d(p_class.toString(), msg);
            if (AppSetting.FEATURE_FILELOG)FileLog.o(p_class.toString() + " DEBUG :: " , msg);
        }
    }

    public static void v(String tag, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.v(tag, msg);
            if (AppSetting.FEATURE_FILELOG) FileLog.o(tag + " VERBOSE :: " , msg);
        }
    }
    public static  void v(Context context, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.v(context.toString(), msg);
            if (AppSetting.FEATURE_FILELOG) FileLog.o(context.toString() + " VERBOSE :: " , msg);
        }
    }
    /**
     * The tag is the full "class ..." string, the same as in the error overload above.
     */
    public static void v(Class p_class, String msg) {
        if (AppSetting.FEATURE_DEBUG) {
            Log.v(p_class.toString(), msg);
            if (AppSetting.FEATURE_FILELOG)FileLog.o(p_class.toString() + " VERBOSE :: " , msg);
        }
    }



}
