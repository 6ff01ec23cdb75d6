/*
 * Adds two decimal strings exactly with BigDecimal, so no binary floating-point rounding creeps
 * in.
 */
package com.android.framewok.util;

import java.math.BigDecimal;

/**
 * 精确的十进制运算
 */
public class ArithmeticUtils {

    /**
     * 两个数字字符串相加，如 "12.5" + "3" = 15.5
     */
    public static BigDecimal add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2));
    }
}
