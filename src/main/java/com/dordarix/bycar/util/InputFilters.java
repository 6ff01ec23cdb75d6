package com.dordarix.bycar.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 输入过滤：长度按 ParamSigner.getTextLength 计（汉字算 2）
 */
public class InputFilters {

    /** 签名等文字：不许表情符号 */
    public static final InputFilter contentFilter = new Filter(Integer.MAX_VALUE, true);
    /** 最长 20 */
    public static final InputFilter filter20Bytes = new Filter(20, false);
    /** 昵称：最长 20，不许表情符号 */
    public static final InputFilter nicknameFilter = new Filter(20, true);

    /**
     * Shared filter behind all three constants: it can drop emoji, then caps the weighted length.
     */
    private static class Filter implements InputFilter {
        private final int max;
        private final boolean noEmoji;

        Filter(int max, boolean noEmoji) {
            this.max = max;
            this.noEmoji = noEmoji;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room is max minus the weighted length of the text kept on both sides of the range
            // being replaced.
            int room = max - ParamSigner.getTextLength(dest.subSequence(0, dstart).toString())
                    - ParamSigner.getTextLength(dest.subSequence(dend, dest.length()).toString());
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (noEmoji && (Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL)) continue;
                // With max 20 and 15 already used, room 5 keeps two Chinese characters (5 to 3 to
                // 1), and the third drives it to -1, ending the loop.
                if ((room -= c < 128 ? 1 : 2) < 0) break;
                kept.append(c);
            }
            // Returning null tells the framework to accept the source unchanged; otherwise the
            // kept characters replace it.
            return kept.length() == end - start ? null : kept;
        }
    }
}
