/*
 * Lets the user type an address and returns it to the caller together with the device's current
 * location. initViews starts a single location request, whose callback stores the point in
 * latLonPoint. Tapping the title bar's right text checks the typed text first and then the point,
 * and only when both are present does it set RESULT_OK with both extras and finish. If no location
 * has arrived, confirming shows a toast and the screen stays open. The location client is released
 * in onDestroy.
 */
package com.dordarix.bycar.consumer.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.android.framewok.util.AppToast;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;

/**
 * 搜索地址: hands back the typed address ("address") with the device location ("latlon_point",
 * longitude first as the map home and the saved addresses keep it), since the map SDK offers no
 * forward geocoding here.
 */
public class SearchAddressActivity extends BaseActivity implements AMapLocationListener {

    private EditText addressEditor;
    private AMapLocationClient locationClient;
    /**
     * Null until the first location callback; confirming cannot finish the screen while it is
     * null.
     */
    private LatLonPoint latLonPoint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_address;
    }

    @Override
    public void initData() {
        // The title comes from the caller's "title" extra.
        mTitleText.setText(getIntent().getStringExtra("title"));
        mRightText.setText("确定");
        mRightText.setVisibility(View.VISIBLE);
        // Right-text taps go to this activity's onClick below.
        mRightText.setOnClickListener(this);
        addressEditor = (EditText) findViewById(R.id.address_editor);
    }

    @Override
    public void initViews() {
        locationClient = new AMapLocationClient(getApplicationContext());
        // setOnceLocation(true) asks for one fix and then stops, so latLonPoint is normally set a
        // single time.
        locationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        latLonPoint = new LatLonPoint(location.getLongitude(), location.getLatitude());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.right_text) {
            // Trimming makes input made only of spaces count as empty, so setError is shown
            // instead.
            String address = addressEditor.getText().toString().trim();
            if (TextUtils.isEmpty(address)) {
                addressEditor.setError("请输入地址");
            } else if (latLonPoint == null) {
                AppToast.makeToast(this, "未获取到当前地址经纬度，请重新选择");
            } else {
                Intent intent = new Intent();
                intent.putExtra("address", address);
                intent.putExtra("latlon_point", latLonPoint);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationClient is created in initViews and released here after the base teardown.
        locationClient.onDestroy();
    }
}
