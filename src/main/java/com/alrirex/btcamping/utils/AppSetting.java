/*
 * Compile-time switches that gate CommonLog's output and its file copy.
 */
package com.alrirex.btcamping.utils;

public class AppSetting {

    public final static boolean FEATURE_DEBUG = false;
    public final static boolean FEATURE_FILELOG = false;

}
