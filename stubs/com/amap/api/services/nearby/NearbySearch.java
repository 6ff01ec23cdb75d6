// Stand-in for the AMap search SDK's NearbySearch: an upload is answered with success on the main
// looper; nothing in the app searches the uploads, so they are not kept.
package com.amap.api.services.nearby;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.util.ArrayList;
import java.util.List;

public class NearbySearch {

    private static NearbySearch instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<NearbyListener> listeners = new ArrayList<>();

    public static synchronized NearbySearch getInstance(Context context) {
        if (instance == null) instance = new NearbySearch();
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public synchronized void addNearbyListener(NearbyListener listener) {
        listeners.add(listener);
    }

    public void uploadNearbyInfoAsyn(UploadInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Always success, unlike the SDK, which gives an error code when an upload fails.
                for (NearbyListener listener : new ArrayList<>(listeners))
                    listener.onNearbyInfoUploaded(AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface NearbyListener {
        void onUserInfoCleared(int resultCode);

        void onNearbyInfoSearched(NearbySearchResult result, int resultCode);

        void onNearbyInfoUploaded(int resultCode);
    }
}
