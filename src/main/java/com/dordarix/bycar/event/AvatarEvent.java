/*
 * Carries one of three payloads, an index, an image path or a Bitmap, depending on the constructor
 * used. The others keep their defaults (0, null, null), so a receiver must check which one was
 * set.
 */
package com.dordarix.bycar.event;

import android.graphics.Bitmap;

public class AvatarEvent {

    private int avatarIndex;
    private String imgPath;
    private Bitmap avatarBmp;

    public AvatarEvent() {

    }

    public AvatarEvent(int avatarIndex) {
        this.avatarIndex = avatarIndex;
    }

    public AvatarEvent(Bitmap avatarBmp) {
        this.avatarBmp = avatarBmp;
    }

    public AvatarEvent(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgPath() {
        return imgPath;
    }

    public Bitmap getAvatarBmp() {
        return avatarBmp;
    }

    public int getAvatarIndex() {
        return avatarIndex;
    }
}
