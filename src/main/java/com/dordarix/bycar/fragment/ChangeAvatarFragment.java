/*
 * Lets the user choose an avatar, either from a grid of built-in images or by picking and cropping
 * a photo, and uploads the choice when opened with type "change". The launching activity's "type"
 * extra, read once in initView, sets the mode: "register" hands the result back through EventBus
 * and closes, while "change" shows the upload button. avatarIndex and selectedBitmap are the
 * shared state: the event handler and the crop result set them, and uploadAvatar reads them to
 * decide between sending an index name and a PNG file. A photo goes from the picker (request 233)
 * to the system crop screen (request 200) and then into the preview.
 */
package com.dordarix.bycar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.framewok.util.Util;
import com.android.framewok.util.AppToast;
import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.adapter.AvatarAdapter;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.bean.AvatarUrlEntity;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.AvatarEvent;
import com.dordarix.bycar.event.BaseUpdateEvent;
import com.dordarix.bycar.util.AnimUtils;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.view.SpaceItemDecoration;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeAvatarFragment extends BaseFragment {


    @BindView(R.id.choose_avatar_layout)
    View chooseAvatarLayout;

    @BindView(R.id.avatar_recycler_view)
    RecyclerView avatarRecyclerView;


    @BindView(R.id.avatar_img)
    CircleImageView avatar;


    @BindView(R.id.upload_btn)
    AppCompatButton uploadBtn;


    @BindView(R.id.scrollView)
    View scrollView;

    /**
     * Holds the 200x200 cropped image from the crop result; uploadAvatar reads it only when
     * avatarIndex is -1.
     */
    private Bitmap selectedBitmap;

    /**
     * Copied from the launching intent as "register", "change" or null; null or any other value
     * takes neither mode-specific path.
     */
    private String fromType;

    // Index of a built-in avatar, or -1 when a cropped photo is used
    private int avatarIndex = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_avatar;
    }

    @Override
    public void initView(View view) {
        fromType = getActivity().getIntent().getStringExtra("type");
        // Lays out the built-in avatars in three columns, with 20 passed to SpaceItemDecoration as
        // spacing.
        avatarRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        avatarRecyclerView.setHasFixedSize(true);
        avatarRecyclerView.setItemAnimator(new DefaultItemAnimator());
        avatarRecyclerView.addItemDecoration(new SpaceItemDecoration(20));
        AvatarAdapter adapter = new AvatarAdapter();
        avatarRecyclerView.setAdapter(adapter);
        // In change mode the upload button appears with a 300 ms animation, and the scroll view
        // gets full-size params with a 48dp bottom margin while the button is shown.
        if (fromType != null && fromType.equals("change")) {
            uploadBtn.setVisibility(View.VISIBLE);
            AnimUtils.animateView(uploadBtn, null, 300, true);
            FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
            layout.bottomMargin = Util.dip2px(getActivity(), 48);
            scrollView.setLayoutParams(layout);
        }
    }

    @OnClick(R.id.add_avatar_img)
    public void addAvatar() {
        // Allows a single photo, with camera, GIFs and preview enabled; onActivityResult matches
        // request code 233 to start cropping.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(true)
                .setPreviewEnabled(true)
                .start(getActivity(), 233);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or empty results are ignored, so the previous preview and avatarIndex stay.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 233) {
                // A photo was picked: crop it to a square
                ArrayList<String> fileList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                // Taking entry 0 is enough because the picker was limited to one photo.
                Uri uri = Uri.fromFile(new File(fileList.get(0)));
                Intent intent = new Intent();
                intent.setAction("com.android.camera.action.CROP");
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 200);
                intent.putExtra("outputY", 200);
                // return-data asks the crop activity to put the cropped bitmap in the result's
                // "data" extra, which is read back under request 200.
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 200);
            } else if (requestCode == 200) {
                // Setting avatarIndex to -1 makes a later upload send this bitmap as a file
                // instead of an index name.
                selectedBitmap = data.getParcelableExtra("data");
                avatar.setImageBitmap(selectedBitmap);
                avatarIndex = -1;
                // During registration nothing is uploaded here; the bitmap is saved through
                // ParamSigner.saveBitmap and its path is posted for another screen to use.
                if (fromType != null && fromType.equals("register")) {
                    String avatarPath = ParamSigner.saveBitmap(getActivity(), selectedBitmap);
                    EventBus.getDefault().post(new AvatarEvent(avatarPath));
                }
            }
        }
    }

    /**
     * Receives the grid selection. In register mode the screen closes at once; otherwise the index
     * is kept for upload and its image previewed, and indexes outside 1 to 6 are stored but leave
     * the preview unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUpdateEvent(BaseUpdateEvent event) {
        if (fromType != null && fromType.equals("register")) {
            getActivity().finish();
        } else {
            avatarIndex = event.getIndex();
            switch (event.getIndex()) {
                case 1:
                    avatar.setImageResource(R.mipmap.ic_a1);
                    break;
                case 2:
                    avatar.setImageResource(R.mipmap.ic_a2);
                    break;
                case 3:
                    avatar.setImageResource(R.mipmap.ic_a3);
                    break;
                case 4:
                    avatar.setImageResource(R.mipmap.ic_a4);
                    break;
                case 5:
                    avatar.setImageResource(R.mipmap.ic_a5);
                    break;
                case 6:
                    avatar.setImageResource(R.mipmap.ic_a6);
                    break;
            }
        }
    }

    @OnClick(R.id.upload_btn)
    public void upload() {
        uploadAvatar();
    }

    private void uploadAvatar() {
        Map<String, String> params = new HashMap<>();
        // A built-in choice sends its index as a file name, so index 3 gives "3.png", while a
        // photo sends "ok" and adds an image part below.
        params.put("avatar_num", avatarIndex != -1 ? String.valueOf(avatarIndex) + ".png" : "ok");
        params.put("method", "api.fd.set_avatar");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1");
        Map<String, RequestBody> fileMap = new HashMap<>();
        // All fields travel as one text/plain part named "str", built from the map by
        // ParamSigner.buildParamString.
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), ParamSigner.buildParamString(params));
        fileMap.put("str", requestBody);
        if (avatarIndex == -1) {
            try {
                // The PNG is written to a time-stamped file in the app's external Pictures
                // directory, so each upload gets a new name.
                File tempFile = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png");
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
                // close sits in finally so the stream is released even if compression or part
                // creation throws.
                FileOutputStream fos = new FileOutputStream(tempFile);
                try {
                    selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // The part name also carries the file name of the multipart header
                    fileMap.put("img\"; filename=\"ok.png", RequestBody.create(MediaType.parse("image/png"), tempFile));
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                // If writing the file fails, nothing is sent and the screen stays open.
                e.printStackTrace();
                AppToast.showShortText(getActivity(), getString(R.string.failed));
                return;
            }
        }
        // ProgressTransformer shows the uploading tip, tied to this fragment, while the request
        // runs.
        getCommonApi().uploadAvatar(fileMap).compose(new ProgressTransformer<Response<AvatarUrlEntity>>(getString(R.string.wait_to_uploading_tip)).forFragment(this)).subscribe(new BaseObserver<Response<AvatarUrlEntity>>(getActivity()) {
            @Override
            public void onSuccess(Response<AvatarUrlEntity> avatarResponse) {
                onUploadSuccess(avatarResponse);
            }

            // After a completed stream the screen closes once success handling has run; failures
            // close it in onFailure instead.
            @Override
            public void onComplete() {
                super.onComplete();
                getActivity().finish();
            }

            public void onUploadSuccess(Response<AvatarUrlEntity> entity) {
                // Only a successful response with a result stores the returned URL under
                // "user.avatar" and posts the index (-1 for a photo), so listeners can refresh.
                if (entity.isSuccess() && entity.result != null) {
                    AvatarUrlEntity urlEntity = entity.result;
                    AppContext.getInstance().setProperty("user.avatar", urlEntity.avatar_img);
                    EventBus.getDefault().post(new AvatarEvent(avatarIndex));
                }
            }

            @Override
            public void onFailure(String message) {
                AppToast.showShortText(getActivity(), message);
                getActivity().finish();
            }
        });
    }
}
