/*
 * Checks an 18-character ID number in three stages: format, a strict birth date, then the weighted
 * check character. It returns the first failing message, or an empty string when all stages pass.
 */
package com.dordarix.bycar.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18 位居民身份证号校验
 */
public class IdCardValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CODES = "10X98765432";

    /**
     * @return 通过时为空串，否则为错误提示
     */
    public static String validate(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return "身份证号应为18位";
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient, so a birth date like 19900230 is rejected instead of rolling into March.
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date()) || id.substring(6, 8).compareTo("19") < 0) return "身份证号的出生日期无效";
        } catch (ParseException e) {
            return "身份证号的出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * WEIGHTS[i];
        // The weighted sum modulo 11 indexes CODES, so remainder 2 selects X; a lowercase x also
        // passes.
        if (CODES.charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) return "身份证号校验位错误";
        return "";
    }
}
