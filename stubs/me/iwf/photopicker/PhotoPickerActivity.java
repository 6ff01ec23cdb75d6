// Stands in for PhotoPicker's picker, crop and preview screens (me.iwf.photopicker, the fork with crop).
// Opening the camera asks the phone's camera app for a picture, written through the app's FileProvider, and
// returns it as if picked.
// Picking lists the image files of the device's Pictures folder, newest first, and returns the one tapped
// under PhotoPicker.KEY_SELECTED_PHOTOS; with crop it also returns, under KEY_CROP_PATH, a copy cut to the
// asked aspect around the centre, kept in the cache folder. Preview (PHOTOS extra) shows one photo.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoPickerActivity extends Activity {
    private final List<File> files = new ArrayList<>();
    private File taken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setPadding(32, 32, 32, 32);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.DKGRAY);
        root.addView(title);
        setContentView(root);
        ArrayList<String> photos = in.getStringArrayListExtra(PhotoPreview.EXTRA_PHOTOS);
        if (photos != null) {
            int current = in.getIntExtra(PhotoPreview.EXTRA_CURRENT_ITEM, 0);
            title.setText((current + 1) + "/" + photos.size());
            title.setVisibility(in.getBooleanExtra(PhotoPreview.EXTRA_SHOW_TOOLBAR, true) ? View.VISIBLE : View.GONE);
            ImageView image = new ImageView(this);
            root.addView(image, new LinearLayout.LayoutParams(-1, -1));
            Glide.with(this).load(photos.get(current)).into(image);
            return;
        }
        int[] colors = in.getIntArrayExtra(PhotoPicker.EXTRA_COLORS);
        if (colors != null) {
            title.setBackgroundColor(getResources().getColor(colors[0]));
            if (Build.VERSION.SDK_INT >= 21) getWindow().setStatusBarColor(getResources().getColor(colors[1]));
        }
        if (in.getBooleanExtra(PhotoPicker.EXTRA_OPEN_CAMERA, false)) {
            taken = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera_" + System.currentTimeMillis() + ".jpg");
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, fileProvider(), taken)), 1);
            return;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] all = dir.listFiles();
        boolean gif = in.getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
        for (File f : all == null ? new File[0] : all) {
            String name = f.getName().toLowerCase();
            if (f.isFile() && (name.matches(".*\\.(jpe?g|png|webp|bmp)") || gif && name.endsWith(".gif"))) files.add(f);
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        title.setText(files.isEmpty() ? "All Images: none in " + dir : "All Images");
        List<String> names = new ArrayList<>();
        for (File f : files) names.add(f.getName());
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(files.get(position).getPath());
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(-1, -1));
    }

    /** The authority of the app's FileProvider. */
    private String fileProvider() {
        try {
            for (ProviderInfo p : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers)
                if (p.name.equals(FileProvider.class.getName())) return p.authority;
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
        return getPackageName() + ".provider";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && taken.length() > 0) {
            pick(taken.getPath());
        } else {
            finish();
        }
    }

    private void pick(String path) {
        Intent in = getIntent();
        Intent data = new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, new ArrayList<>(Arrays.asList(path)));
        if (in.getBooleanExtra(PhotoPicker.EXTRA_CROP, false))
            data.putExtra(PhotoPicker.KEY_CROP_PATH, crop(path, in.getIntExtra(PhotoPicker.EXTRA_CROP_X, 1), in.getIntExtra(PhotoPicker.EXTRA_CROP_Y, 1)));
        setResult(RESULT_OK, data);
        finish();
    }

    private String crop(String path, int x, int y) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) return path;
        x = Math.max(x, 1);
        y = Math.max(y, 1);
        int w = src.getWidth(), h = (int) ((long) w * y / x);
        if (h > src.getHeight()) {
            h = src.getHeight();
            w = (int) ((long) h * x / y);
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, Math.max(w, 1), Math.max(h, 1));
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            return path;
        }
        return file.getPath();
    }
}
