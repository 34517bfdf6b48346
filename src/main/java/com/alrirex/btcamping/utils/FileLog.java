/*
 * Forwards each call unchanged to TextLog.o; package-private, used by CommonLog.
 */
package com.alrirex.btcamping.utils;

class FileLog {

    public static void o(String type, String message) {
        TextLog.o(type, message);
    }
}
