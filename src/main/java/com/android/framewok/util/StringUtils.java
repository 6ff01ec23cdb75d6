/*
 * Converts strings to booleans; only "true", in any letter case, yields true.
 */
package com.android.framewok.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 字符串转布尔值，null 或无法识别时为 false
     */
    public static boolean toBool(String value) {
        return Boolean.parseBoolean(value);
    }
}
