/*
 * Holds selected picture paths in one static list shared process-wide.
 */
package com.dordarix.bycar.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选的验货图片路径（最多 4 张）
 */
public class PicSelection {

    public static final List<String> pics = new ArrayList<>();
}
