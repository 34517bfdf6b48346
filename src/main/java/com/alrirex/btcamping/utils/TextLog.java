package com.alrirex.btcamping.utils;

import android.os.Environment;

import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends log lines to a text file on external storage, beside the crash log.
 */
public class TextLog {

    public static final String LOG_FILE_NAME = "BTCamping_Log.txt";

    public static synchronized void o(String type, String message) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + LOG_FILE_NAME;
        try {
            FileWriter writer = new FileWriter(path, true);
            writer.write(type + message + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
