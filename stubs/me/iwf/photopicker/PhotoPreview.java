// Stands in for PhotoPicker's me.iwf.photopicker.PhotoPreview: shows photos (files or URLs) full-screen in
// PhotoPickerActivity.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class PhotoPreview {
    static final String EXTRA_PHOTOS = "PHOTOS", EXTRA_CURRENT_ITEM = "CURRENT_ITEM", EXTRA_SHOW_TOOLBAR = "SHOW_TOOLBAR";

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {
        private final Bundle args = new Bundle();

        public PhotoPreviewBuilder setPhotos(ArrayList<String> photos) {
            args.putStringArrayList(EXTRA_PHOTOS, photos);
            return this;
        }

        public PhotoPreviewBuilder setCurrentItem(int index) {
            args.putInt(EXTRA_CURRENT_ITEM, index);
            return this;
        }

        public PhotoPreviewBuilder setShowToolbar(boolean show) {
            args.putBoolean(EXTRA_SHOW_TOOLBAR, show);
            return this;
        }

        /** Preview here is read-only. */
        public PhotoPreviewBuilder setShowDeleteButton(boolean show) {
            return this;
        }

        public void start(Activity activity) {
            activity.startActivity(new Intent(activity, PhotoPickerActivity.class).putExtras(args));
        }
    }
}
