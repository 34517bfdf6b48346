package com.alrirex.btcamping.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreference 메니저
 * */
public class SharedPref {


    /**
     * Key names. PREF_NAME is stored under "device", and "uid" is the key the device list reads
     * for its highlight.
     */
    public static final String PREF_UID = "uid";
    public static final String PREF_ADDRESS = "address";
    public static final String PREF_TYPE = "type";
    public static final String PREF_NAME = "device";

    /**
     * 생성자
     * */
    private SharedPref (Context context){
        m_Context = context.getApplicationContext();
        // Only the application context is kept, so no screen is held by the singleton.
        m_Pref = PreferenceManager.getDefaultSharedPreferences(
                m_Context.getApplicationContext());

    }

    private SharedPreferences m_Pref = null;
    private Context m_Context = null;
    private SharedPreferences.Editor m_Editor = null;

    private static SharedPref m_Instance = null;

    /**
     * 싱글톤 인스턴스 확인 함수
     * */
    public static SharedPref getInstance(Context context){
        // Only the first caller's context is used; later context arguments are ignored.
        if(m_Instance == null){
            m_Instance = new SharedPref(context);
        }

        return m_Instance;
    }


    /**
     * Each write gets a new Editor. Clearing the old one affects only that editor, which is never
     * committed again, so stored values stay.
     */
    private void SetUpdateMode(){
        if (m_Editor != null) {
            m_Editor.clear();
            m_Editor = null;
        }
        m_Editor = m_Pref.edit();
    }

    private void UpdateFinish(){
        // commit() writes synchronously, so every setter blocks until its value is on disk.
        m_Editor.commit();
    }

    /**
     * SharedPreference 삭제
     * */
    public void deletePreferences(){
        // Removes every key in the default preferences file, not only the keys declared above.
        SetUpdateMode();
        m_Editor.clear();
        UpdateFinish();
    }

    /**
     * SharedPreference 해당 변수로 셋팅
     * @param key set 하기 위한 key
     * @param value set 하기 위한 value
     * */
    public void setIntegerPref(String key, int value){
        // One commit per call, so storing several values means several separate writes.
        SetUpdateMode();
        m_Editor.putInt(key, value);
        UpdateFinish();
    }

    /**
     * SharedPreference key가 찾아 value 리턴 없을시 0 리턴.
     * @param key value 확인할 key
     * @return int value
     *
     * */
    public int getIntegerPref(String key) {
        // A missing key and a stored 0 both return 0; a key stored with another type throws
        // ClassCastException.
        return m_Pref.getInt(key, 0);
    }

    /**
     * SharedPreference key가 찾아 value 리턴 없을시 default값 리턴.
     * @param key value 확인할 key
     * @return int value
     *
     * */
    public int getIntegerPref(String key, int defValue) {
        return m_Pref.getInt(key, defValue);
    }

    /**
     * SharedPreference 해당 변수로 셋팅
     * @param key set 하기 위한 key
     * @param value set 하기 위한 value
     * */
    public void setStringPref(String key, String value){
        SetUpdateMode();
        // A null value removes the key, so later reads return the default.
        m_Editor.putString(key, value);
        UpdateFinish();
    }


    /**
     * SharedPreference key가 찾아 value 리턴 없을시 blank 리턴.
     * @param key value 읽어올 key
     * @return String value
     * */
    public String getStringPref(String key) {
        return m_Pref.getString(key, "");
    }


    /**
     * SharedPreference key가 찾아 value 리턴 없을시 default값 리턴.
     * @param key value 읽어올 key
     * @return String value
     * */
    public String getStringPref(String key, String defValue) {
        return m_Pref.getString(key, defValue);
    }


    /**
     * SharedPreference 해당 변수로 셋팅
     * @param key set 하기 위한 key
     * @param value set 하기 위한 value
     * */
    public void setBooleanPref(String key, boolean value){
        SetUpdateMode();
        m_Editor.putBoolean(key, value);
        UpdateFinish();
    }

    /**
     * SharedPreference key가 찾아 value 리턴 없을시 false 리턴.
     * @param key value 읽어올 key
     * @return boolean value
     * */
    public boolean getBooleanPref(String key) {
        return m_Pref.getBoolean(key, false);
    }


    /**
     * SharedPreference key가 찾아 value 리턴 없을시 default값 리턴.
     * @param key value 읽어올 key
     * @return boolean value
     * */
    public boolean getBooleanPref(String key, boolean defValue) {
        return m_Pref.getBoolean(key, defValue);
    }


    /**
     * SharedPreference 해당 변수로 셋팅
     * @param key set 하기 위한 key
     * @param value set 하기 위한 value
     * */
    public void setLongPref(String key, long value){
        SetUpdateMode();
        m_Editor.putLong(key, value);
        UpdateFinish();
    }


    /**
     * SharedPreference key가 찾아 value 리턴 없을시 0 리턴.
     * @param key value 읽어올 key
     * @return long
     *
     * */
    public long getLongPref(String key) {
        return m_Pref.getLong(key, 0);
    }

    /**
     * SharedPreference key가 찾아 value 리턴 없을시 defualt 리턴.
     * @param key value 읽어올 key
     * @return long
     *
     * */
    public long getLongPref(String key, long defValue) {
        return m_Pref.getLong(key, defValue);
    }




}
