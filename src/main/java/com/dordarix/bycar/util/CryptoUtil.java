package com.dordarix.bycar.util;

import android.util.Base64;

/**
 * Encoding of pay data, read back by the server: plain Base64 (no line breaks) of the bytes (UTF-8 JSON).
 */
public class CryptoUtil {

    public static String encrypt(byte[] data) {
        // Without NO_WRAP, Android inserts a line break every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
