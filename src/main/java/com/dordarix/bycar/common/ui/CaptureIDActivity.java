/*
 * Takes one photo with the camera app into a new file, then finishes, returning the path on
 * success. onCreate restores a pending path, asks for the camera permission, or starts the
 * capture. The permission callback and the camera result both end the activity. picPath is kept in
 * the instance state between these steps.
 */
package com.dordarix.bycar.common.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import com.dordarix.bycar.util.ParamSigner;

import java.io.File;

/**
 * 拍身份证照片：相机拍到应用目录下的新文件，把路径作为 "pic_path" 返回
 */
public class CaptureIDActivity extends Activity {
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the earlier capture is still pending, so only its path is restored and
        // no new capture starts.
        if (savedInstanceState != null) {
            picPath = savedInstanceState.getString("pic_path");
        } else if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            takePicture();
        }
    }

    private void takePicture() {
        picPath = ParamSigner.createImagePath(this);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The FileProvider authority must match the provider declared for this app; the grant flag
        // lets the camera app write to the content URI.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.dordarix.bycar.fileProvider", new File(picPath)));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            // No app handles image capture, so the activity ends without a result.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePicture();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks are needed, because RESULT_OK alone does not prove the file was written;
        // otherwise finish leaves the default cancelled result.
        if (resultCode == RESULT_OK && new File(picPath).exists()) {
            setResult(RESULT_OK, new Intent().putExtra("pic_path", picPath));
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pic_path", picPath);
    }
}
