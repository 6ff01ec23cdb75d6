package com.android.framewok.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * @description 中文转拼音
 */
public class PingYinUtil {

    /**
     * 将字符串中的中文转化为拼音,其他字符不变
     * <p>
     * 例如： 中文 转为 zhongwen
     *
     * @param inputString
     * @return
     */
    public static String getPingYin(String inputString) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // A null input throws; trimming applies to the check and the characters converted.
        char[] input = inputString.trim().toCharArray();
        String output = "";
        //校验首字符是否为中文、英文字母或下划线
        Pattern p = Pattern.compile("^[\u4e00-\u9fa5A-Za-z_]+$");
        // Checks the first trimmed character; an empty or blank string gives an empty result.
        Matcher m = p.matcher(String.valueOf(input, 0, Math.min(1, input.length)));
        if (m.find()) {
            try {
                for (int i = 0; i < input.length; i++) {
                    // Only characters U+4E00 to U+9FA5 are converted, using the first reading of
                    // each.
                    if (java.lang.Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                        String[] readings = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                        // A null result from the library for a character would throw here.
                        output += readings[0];
                    } else {
                        output += java.lang.Character.toString(input[i]);
                    }
                }
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
        } else {
            output = "";
        }

        return output;
    }

    /**
     * 将中文转为拼音首字母(大写),其他字符不变
     */
    public static String converterToFirstSpell(String chines) {
        String pinyinName = "";
        char[] nameChar = chines.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            // Any code above 128 is looked up, and the first letter of its first reading is taken;
            // a character with no reading stays unchanged.
            if (nameChar[i] > 128) {
                try {
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat);
                    pinyinName += readings == null ? nameChar[i] : readings[0].charAt(0);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }
}
