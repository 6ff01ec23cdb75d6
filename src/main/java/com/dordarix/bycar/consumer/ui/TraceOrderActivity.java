/*
 * Shows one order on a map in one of two modes, chosen by the "from_driver" intent extra. With
 * value 1 it shows the pickup and destination addresses and plans a driving route between the
 * order's two stored coordinates. The accept button then posts a pick request. Otherwise it shows
 * the driver's card and asks the server for the driver's current position, which it draws as a
 * marker. initViews reads the order and picks the mode; showOrderInfo fills the views and starts
 * either the route search, answered in onDriveRouteSearched, or the location request.
 */
package com.dordarix.bycar.consumer.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.android.framewok.util.AppToast;
import com.android.framewok.util.ProgessDialogHelper;
import com.android.framewok.util.Util;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.bean.LocationEntity;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;
import com.dordarix.bycar.overlay.DrivingRouteOverlay;
import com.dordarix.bycar.event.AwaitOrderEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.MapUtil;
import com.dordarix.bycar.util.AnimUtils;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.util.SoundPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 跟踪订单
 **/
public class TraceOrderActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {

    @BindView(R.id.mapView)
    MapView mMapView;
    @BindView(R.id.title_text)
    TextView mTitleText;
    @BindView(R.id.order_sn)
    AppCompatTextView orderSn;
    @BindView(R.id.car_ower)
    AppCompatTextView carOwer;
    @BindView(R.id.car_brand_num)
    AppCompatTextView carBrandNum;
    @BindView(R.id.complain_text)
    AppCompatTextView complainText;
    @BindView(R.id.call_img)
    AppCompatImageView callImg;
    @BindView(R.id.avatar_driver)
    CircleImageView avatarDriver;
    @BindView(R.id.address_layout)
    View addressLayout;
    @BindView(R.id.accept_btn)
    AppCompatButton acceptBtn;
    @BindView(R.id.driver_info_layout)
    View driverInfoLayout;
    @BindView(R.id.delivery_position)
    AppCompatTextView deliveryPositionEditor;
    @BindView(R.id.receive_editor)
    AppCompatTextView receiveEditor;
    @BindView(R.id.refresh_btn)
    AppCompatImageView refreshBtn;
    @BindView(R.id.driver_info)
    View driverInfo;
    @BindView(R.id.car_ower_average)
    AppCompatTextView carOwerAverage;
    @BindView(R.id.title_bar)
    View titleBar;
    /**
     * Map controller, taken from mMapView once in initMap and used by both the route drawing and
     * the marker code.
     */
    private AMap aMap;

    /**
     * Marker options currently on the map; showDriverMarker empties it and then adds the single
     * driver marker.
     */
    private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
    private LatLng startLatLng;
    /**
     * Created only in driver mode (from_driver == 1); whether it is null is how showOrderInfo and
     * initMap tell the two modes apart.
     */
    private RouteSearch routeSearch;
    /**
     * Last driver position from the server; it keeps its old value when a reply has no result, so
     * showDriverMarker can redraw it.
     */
    private LatLng driverLatLng;
    private Animation animation;
    //拨打电话权限请求码
    private static final int CALL_PERMISSION_REQUEST_CODE = 0xc;
    /**
     * Order passed in the "order" extra; when it is null showOrderInfo is skipped, but refresh,
     * call, complain and pickOrder read it directly.
     */
    private OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state goes to the map view, which MapView needs so it can restore itself.
        initMap(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trace_order;
    }

    @Override
    public void initData() {
        mTitleText.setText("跟踪订单");
    }

    @Override
    public void initViews() {
        orderInfo = (OrderInfo) getIntent().getSerializableExtra("order");
        // Defaults to 0 when the extra is absent, which selects the customer layout.
        int fromDriver = getIntent().getIntExtra("from_driver", 0);
        if (fromDriver == 1) {//司机
            addressLayout.setVisibility(View.VISIBLE);
            driverInfoLayout.setVisibility(View.GONE);
            // Only driver mode creates a route search, and this activity receives its callbacks.
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);

            refreshBtn.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.GONE);
            driverInfoLayout.setVisibility(View.VISIBLE);

            // Makes the avatar 40dp square on the left of its parent; leftMargin is in raw pixels,
            // not dp.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    Util.dip2px(TraceOrderActivity.this, 40),
                    Util.dip2px(TraceOrderActivity.this, 40));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = 10;
            avatarDriver.setLayoutParams(params);
        }
        if (orderInfo != null) {
            showOrderInfo(orderInfo);

        }

    }

    private void showOrderInfo(OrderInfo order) {
        orderSn.setText(order.order_sn);
        // Each address line joins the main address and its detail with no separator; a blank part
        // adds nothing instead of the text "null".
        deliveryPositionEditor.setText((TextUtils.isEmpty(order.sender_addr) ? "" : order.sender_addr) +
                (TextUtils.isEmpty(order.sender_addr_detail) ? "" : order.sender_addr_detail));
        receiveEditor.setText((TextUtils.isEmpty(order.recipients_addr) ? "" : order.recipients_addr) +
                (TextUtils.isEmpty(order.recipients_addr_detail) ? "" : order.recipients_addr_detail));
        // Loads the avatar at 60dp square into a custom target that sets the drawable itself; the
        // cast expects Glide to deliver a GlideBitmapDrawable.
        Glide.with(TraceOrderActivity.this).load(order.avatar).placeholder(R.mipmap.ic_defalult).crossFade()
                .centerCrop().into(new SimpleTarget(Util.dip2px(TraceOrderActivity.this, 60),
                Util.dip2px(TraceOrderActivity.this, 60)) {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                avatarDriver.setImageDrawable((GlideBitmapDrawable) resource);
            }
        });
        // Car info and plate number are separated by two spaces, and either may be blank.
        carBrandNum.setText(
                (TextUtils.isEmpty(order.car_info) ? "" : order.car_info)
                        + "  "
                        + (TextUtils.isEmpty(order.car_num) ? "" : order.car_num));
       carOwer.setText(TextUtils.isEmpty(order.driver_name)?"":order.driver_name);
        // The score suffix is added only when a score exists.
        carOwerAverage.setText(TextUtils.isEmpty(order.driver_score)?"":order.driver_score+"分");

        // The route is searched only in driver mode and only when both coordinates exist; in every
        // other case, including driver mode with a missing coordinate, the driver's location is
        // requested instead.
        if (routeSearch != null && !TextUtils.isEmpty(order.sender_location) && !TextUtils.isEmpty(order.dest_location)) {
            try {
                // Stored locations are "longitude,latitude" strings, so index 1 is the latitude:
                // "116.40,39.90" gives LatLonPoint(39.90, 116.40). A string with no comma or a
                // non-number throws here and ends in the catch toast.
                LatLonPoint startPoint = new LatLonPoint(Double.parseDouble(order.sender_location.split(",")[1]),
                        Double.parseDouble(order.sender_location.split(",")[0]));
                LatLonPoint endPoint = new LatLonPoint(Double.parseDouble(order.dest_location.split(",")[1]),
                        Double.parseDouble(order.dest_location.split(",")[0]));

                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
                // Drive mode 0, no waypoints, no avoided areas and no avoided road; the answer
                // arrives asynchronously in onDriveRouteSearched.
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                        fromAndTo, 0, null, null, "");
                routeSearch.calculateDriveRouteAsyn(query);
            } catch (Exception e) {
                AppToast.makeShortToast(TraceOrderActivity.this, "路线规划失败");
                e.printStackTrace();
            }

        } else {
            requestDriverLocation(order.order_sn);
        }

    }

    // 在地图上标出司机位置
    private void showDriverMarker() {


        // Does nothing, not even clearing the map, until a driver position has been received.
        if (driverLatLng != null) {

            // Clearing both the list and the map first leaves exactly one driver marker after each
            // refresh.
            markerOptionsList.clear();
            aMap.clear();

            if (driverLatLng != null) {
                MarkerOptions driverOption = new MarkerOptions();
                driverOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_drivers));
                driverOption.position(driverLatLng);
                markerOptionsList.add(driverOption);
                aMap.addMarker(driverOption);
            }


        }


    }

    @OnClick(R.id.refresh_btn)
    public void refresh() {
        // The rotation is stopped by AnimUtils.stopAnim in both callbacks of
        // requestDriverLocation.
        AnimUtils.startRotate(refreshBtn, 500);
        requestDriverLocation(orderInfo.order_sn);

    }

    @OnClick(R.id.call_img_layout)
    public void call() {

        // From Android 6.0 CALL_PHONE is a runtime permission; without it this tap only shows the
        // request dialog and places no call, so the user has to tap again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(TraceOrderActivity.this, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TraceOrderActivity.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        CALL_PERMISSION_REQUEST_CODE);
            } else {
                if (!TextUtils.isEmpty(orderInfo.driver_phone))
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderInfo.driver_phone)));
                else
                    AppToast.makeToast(TraceOrderActivity.this, "未找到司机电话");
            }

        } else {
            // Before 6.0 the permission is granted at install time, so the call starts directly.
            if (!TextUtils.isEmpty(orderInfo.driver_phone))
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderInfo.driver_phone)));
            else
                AppToast.makeToast(TraceOrderActivity.this, "未找到司机电话");

        }
    }

    @OnClick(R.id.back_img)
    public void back() {
        finish();
    }

    @OnClick(R.id.complain_text)
    public void complain() {
        // Opens the complaint screen in the shared fragment host, passing the whole order and
        // display type 31.
        Intent intent = new Intent(this, FragmentDetailsActivity.class);
        intent.putExtra("order", orderInfo);
        intent.putExtra("title","投诉");
        intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE,31);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CALL_PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded so the map view can resume, pause, release and save its
        // own state in step with the activity.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void initMap(Bundle savedInstanceState) {
        mMapView.onCreate(savedInstanceState);
        // The controller is fetched only once, so later calls keep the same instance.
        if (aMap == null) {
            aMap = mMapView.getMap();
            // The compass is enabled only when routeSearch already exists at this point.
            if (routeSearch != null)
            aMap.getUiSettings().setCompassEnabled(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus() {

        // The translucent status flag exists from KitKat on; the check skips it on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * Only driving routes are requested, so the bus, walk and ride callbacks are left empty.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        // Any error code shows the failure toast; a success with no paths leaves the map as it
        // was.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {

                // Only the first returned path is drawn.
                DrivePath drivePath = driveRouteResult.getPaths().get(0);
                // Clears earlier markers and routes before the overlay draws the start, end and
                // path.
                aMap.clear();
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        this, aMap, drivePath, driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos(), null);
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
                // Camera padding: the top reserves the title bar, and the bottom reserves the
                // visible address panel plus 10px, or 500px when it is hidden. For example, a
                // 300px address panel gives bottom = 310.
                int top = titleBar.getHeight();
                int bottom = addressLayout.getVisibility() == View.VISIBLE ? addressLayout.getHeight() + 10 : 500;
                // Computes the zoom and center that fit start and target inside 100px side margins
                // and those top and bottom margins; this animated move comes after zoomToSpan and
                // sets the final framing.
                Pair<Float, LatLng> pair = aMap.calculateZoomToSpanLevel(100, 100, top, bottom,
                        MapUtil.toLatLng(driveRouteResult.getStartPos()), MapUtil.toLatLng(driveRouteResult.getTargetPos()));

                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pair.second, pair.first));

            }


        } else {
            AppToast.makeShortToast(this, "路线规划失败");
        }

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * 获取司机位置
     *
     * @param orderSn
     */
    private void requestDriverLocation(String orderSn) {

        // The parameters are signed by ParamSigner before sending; the token is read from the
        // stored "user.token" property.
        Map<String, String> data = new HashMap<>();
        data.put("method", "api.fd.getlocation");
        data.put("token", AppContext.getInstance().getProperty("user.token"));
        data.put("version", "v1_5");
        data.put("order_sn", orderSn);
        // The request runs on an I/O thread, and its result is delivered on the main thread, where
        // the views and the map are touched.
        ApiManager.getInstance().getApiService().getLocation(ParamSigner.sign((data))).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<Response<LocationEntity>>(this) {
            @Override
            public void onSuccess(Response<LocationEntity> locationEntityResponse) {
                // Stops the refresh rotation whatever the reply says.
                AnimUtils.stopAnim();
                if (locationEntityResponse.isSuccess()) {
                    if (locationEntityResponse.result != null) {
                        LocationEntity result = locationEntityResponse.result;
                        // Latitude and longitude arrive as strings; a non-numeric value makes
                        // parseDouble throw inside onSuccess.
                        driverLatLng = new LatLng(Double.parseDouble(result.latitude), Double.parseDouble(result.longitude));
                        // Centers the camera on the new position at zoom 14 before redrawing the
                        // marker.
                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(driverLatLng, 14));
                        showDriverMarker();

                    } else {
                        // A success with no result redraws the last known position, if there is
                        // one.
                        showDriverMarker();
                    }

                } else {
                    // A failed reply shows the server's message, and nothing is shown when that
                    // message is blank.
                    if (!TextUtils.isEmpty(locationEntityResponse.message))
                        AppToast.makeShortToast(TraceOrderActivity.this, locationEntityResponse.message);
                }


            }

            @Override
            public void onFailure(String msg) {
                AnimUtils.stopAnim();
            }
        });

    }

    /**
     * 获取接单
     */
    @OnClick(R.id.accept_btn)
    public void pickOrder() {
        // Same parameter set as the location request, but with the pick method and the order held
        // by this screen.
        Map<String, String> data = new HashMap<>();
        data.put("method", "api.fd.pick");
        data.put("token", AppContext.getInstance().getProperty("user.token"));
        data.put("version", "v1_5");
        data.put("order_sn", orderInfo.order_sn);

        // ProgressTransformer shows the wait_to_process_tip progress while the request runs.
        getCommonApi().confirmOrder(ParamSigner.sign(data)).compose(new ProgressTransformer(getString
                (R.string.wait_to_process_tip)).forActivityWithFlag(this, true))
                .subscribe(new BaseObserver<Response>(this) {
                    @Override
                    public void onSuccess(Response body) {
                        if (body.isSuccess()) {
                            // A success with state SUCCESS_EMPTY means the order was already
                            // taken, and the screen stays open.
                            if (body.state == Response.SUCCESS_EMPTY) {
                                AppToast.showShortText(TraceOrderActivity.this, "下手慢了,该订单已被抢走了");
                            } else {
                                // On a real pick: plays a sound, shows a toast, opens the driver's
                                // order details with from_where 1, dismisses the dialog and
                                // finishes this screen.
                                SoundPlayer.getInstance(TraceOrderActivity.this).play(R.raw.tip_taking);
                                AppToast.showShortText(TraceOrderActivity.this, "接单成功！");
                                Intent intent = new Intent(TraceOrderActivity.this, OrderDetailsByDriverActivity
                                        .class);
                                intent.putExtra("order_sn", orderInfo.order_sn);
                                intent.putExtra("from_where", 1);
                                startActivity(intent);
                                ProgessDialogHelper.getInstance(TraceOrderActivity.this).dismissProgressDialog();

                                finish();
                            }
                            // Posted for both successful outcomes, taken or picked, so
                            // AwaitOrderEvent subscribers hear about either one.
                            EventBus.getDefault().post(new AwaitOrderEvent());

                        } else {
                            AppToast.showShortText(TraceOrderActivity.this, body.message);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Stops any running animation and shows the failure message.
                        AnimUtils.stopAnim();
                        AppToast.showShortText(TraceOrderActivity.this, msg);
                    }
                });
    }
}
