// Stands in for PhotoPicker's me.iwf.photopicker.PhotoPicker (the fork with crop): builds the intent of
// PhotoPickerActivity. Opening the camera takes the picture with the phone's camera app. With crop the result
// carries the cropped file under "CAMEAR_PATH" and comes back with request code 101 from start(Activity), as the
// fork's callers read it.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PhotoPicker {
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final String KEY_CROP_PATH = "CAMEAR_PATH";
    static final String EXTRA_SHOW_GIF = "SHOW_GIF", EXTRA_CROP = "CROP", EXTRA_CROP_X = "CROP_X",
            EXTRA_CROP_Y = "CROP_Y", EXTRA_COLORS = "COLORS", EXTRA_OPEN_CAMERA = "OPEN_CAMERA";

    public static PhotoPickerBuilder builder() {
        return new PhotoPickerBuilder();
    }

    public static class PhotoPickerBuilder {
        private final Bundle args = new Bundle();

        /** Only one photo is picked by this replacement. */
        public PhotoPickerBuilder setPhotoCount(int count) {
            return this;
        }

        /** The list has no camera row here: it lists the pictures folder. */
        public PhotoPickerBuilder setShowCamera(boolean show) {
            return this;
        }

        /** Takes a picture with the camera instead of listing the pictures folder. */
        public PhotoPickerBuilder setOpenCamera(boolean open) {
            args.putBoolean(EXTRA_OPEN_CAMERA, open);
            return this;
        }

        public PhotoPickerBuilder setPreviewEnabled(boolean enabled) {
            return this;
        }

        public PhotoPickerBuilder setShowGif(boolean show) {
            args.putBoolean(EXTRA_SHOW_GIF, show);
            return this;
        }

        public PhotoPickerBuilder setCrop(boolean crop) {
            args.putBoolean(EXTRA_CROP, crop);
            return this;
        }

        /** The aspect of the crop, x to y. */
        public PhotoPickerBuilder setCropXY(int x, int y) {
            args.putInt(EXTRA_CROP_X, x);
            args.putInt(EXTRA_CROP_Y, y);
            return this;
        }

        /** Colour resources of the title bar and the status bar. */
        public PhotoPickerBuilder setCropColors(int toolbarColor, int statusBarColor) {
            args.putIntArray(EXTRA_COLORS, new int[]{toolbarColor, statusBarColor});
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class).putExtras(args), requestCode);
        }

        public void start(Activity activity) {
            start(activity, args.getBoolean(EXTRA_CROP) ? 101 : 233);
        }
    }
}
