// Stands in for Umeng share's com.umeng.socialize.media.UMImage: an image attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
