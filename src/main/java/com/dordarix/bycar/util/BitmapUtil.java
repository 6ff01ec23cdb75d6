/*
 * Shrinks pictures for upload to a long side of at most 1280 pixels, either by scaling a decoded
 * bitmap or by sampling while decoding, and writes bitmaps to files.
 */
package com.dordarix.bycar.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片工具
 */
public class BitmapUtil {

    /** 验货拍的图片（最多 4 张） */
    public static final List<Bitmap> bitmaps = new ArrayList<>();

    /** 上传图片的长边上限 */
    private static final int MAX_SIDE = 1280;

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 缩小到长边不超过 MAX_SIDE
     */
    public static Bitmap compressBitmap(Bitmap bitmap) {
        // 4000x3000 gives scale 0.32 and a 1280x960 result; a picture already small enough comes
        // back as the same object.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return scale >= 1 ? bitmap : Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * 按 2 的倍数采样读入，长边不超过 MAX_SIDE
     */
    public static Bitmap loadSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles until the long side fits: 4000 stops at 4, giving 1000 pixels; if the bounds
        // cannot be read they are -1 and the size stays 1.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 存为文件：.png 存 PNG，其他存 JPEG（质量 80）
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG ignores the quality 80; try-with-resources closes the stream, and an IOException
            // is rethrown unchecked.
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
