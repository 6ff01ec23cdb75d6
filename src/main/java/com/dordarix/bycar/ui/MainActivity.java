/*
 * Serves as the app's home screen. It shows either an order-map fragment (send mode) or a driver
 * fragment (carry mode), chosen from the "user.type" and "user.role" properties kept in
 * AppContext. A left drawer holds an expandable menu that opens the order, wallet, discover,
 * settings and other screens; most entries require the "user.isLogin" property first. While the
 * activity is in the foreground, an AMap location client reports fixes every five seconds. The
 * first fix fills in the city in the title, and moves of 5000 m or more from the stored point
 * update that point and post an AwaitOrderEvent. At start it also requests an ad banner and any
 * ongoing order. Role switches go through a server check in checkUserType and then through
 * showFragment, which writes the chosen role back to the properties.
 */
package com.dordarix.bycar.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.framewok.util.AlertDialogHelper;
import com.android.framewok.util.AppToast;
import com.android.framewok.util.StringUtils;
import com.android.framewok.util.TLog;
import com.android.framewok.util.Util;
import com.android.framewok.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.adapter.MenuExpandableAdapter;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.base.LocalWebActivity;
import com.dordarix.bycar.base.TBSWebActivity;
import com.dordarix.bycar.bean.ADEntity;
import com.dordarix.bycar.bean.AuthInfoEntity;
import com.dordarix.bycar.bean.ChildItem;
import com.dordarix.bycar.bean.OnGoing;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.common.ui.CityListActivity;
import com.dordarix.bycar.common.ui.LoginActivity;
import com.dordarix.bycar.common.ui.PersonalInfoActivity;
import com.dordarix.bycar.common.ui.UserWalletActivity;
import com.dordarix.bycar.driver.ui.OrderDetailsByDriverActivity;
import com.dordarix.bycar.event.AvatarEvent;
import com.dordarix.bycar.event.AwaitOrderEvent;
import com.dordarix.bycar.event.CityEvent;
import com.dordarix.bycar.event.ForcedOffLineEvent;
import com.dordarix.bycar.event.UserLocationEvent;
import com.dordarix.bycar.fragment.DriverFragment;
import com.dordarix.bycar.fragment.OrderMapFragment;
import com.dordarix.bycar.util.AppConfig;
import com.dordarix.bycar.util.BackPressHandler;
import com.dordarix.bycar.util.LoginUtil;
import com.dordarix.bycar.util.ParamSigner;
import com.dordarix.bycar.util.RequestParams;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        DrawerLayout.DrawerListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, AMapLocationListener {
    /**
     * Mode values used both as the index passed to showFragment and as the value held in
     * currentMode; MODE_SEND selects sendFragment and MODE_CARRY selects carryFragment.
     */
    private static final int MODE_SEND = 0x0;
    private static final int MODE_CARRY = 0x1;

    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.switch_img)
    AppCompatImageView switchImg;
    @BindView(R.id.role_text)
    AppCompatTextView role;
    @BindView(R.id.expanded_listview)
    ExpandableListView expandableListView;
    @BindView(R.id.nickname)
    AppCompatTextView username;
    @BindView(R.id.news_img)
    ImageView newsImg;

    /**
     * Request code passed to requestPermissions in initViews and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATION_PERMISSION = 12;

    /**
     * Created in initViews and handed every back press that arrives while the drawer is closed.
     */
    private BackPressHandler keyHandler;

    /**
     * Built in showAdDialog and set back to null when the ad card or the close button dismisses
     * it, so a second tap does not dismiss it twice.
     */
    private Dialog adDialog;
    /**
     * Inflated and filled in showAd before showAdDialog runs; showAdDialog uses it as the dialog
     * content and looks up the close button in it, so it must be set first.
     */
    private View adView;
    /**
     * The card inside adView that holds the ad image; showAdDialog later makes it clickable to
     * open the ad page.
     */
    private CardView adCard;

    /**
     * Both fragments are created once in initData and reused. showFragment adds each one to the
     * container the first time it is shown and after that only hides or shows it, so their state
     * survives mode switches.
     */
    private OrderMapFragment sendFragment;
    private DriverFragment carryFragment;


    /**
     * Recomputed from the stored properties on every onResume and changed by checkUserType and the
     * switch dialog. showFragment reads this field, not its argument, to decide the role text and
     * the stored "user.role", so callers set it before calling showFragment.
     */
    private int currentMode = MODE_SEND;

    /**
     * Null whenever the activity is paused; onResume uses the null check to decide whether to
     * build a new client.
     */
    private AMapLocationClient locationClient = null;
    private ExpandableListAdapter adapter;
    /**
     * Group titles and the child lists keyed by group position both feed MenuExpandableAdapter;
     * only group 0 (orders) is given children, in initMenu.
     */
    private List<String> groupTitles = new ArrayList<>();
    private Map<Integer, ArrayList<ChildItem>> childItems;

    public MainActivity() {
        childItems = new HashMap<>();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Sets the toolbar's left icon, registers this activity as drawer listener so onDrawerOpened
     * runs, and creates both fragments. showFragment dereferences both fragments, so they must
     * exist before onResume first calls it.
     */
    @Override
    public void initData() {
        mBackBtn.setImageResource(R.mipmap.my_info);
        drawerLayout.addDrawerListener(this);
        sendFragment = new OrderMapFragment();
        carryFragment = new DriverFragment();

    }

    /**
     * Returns carry mode only when both properties equal "2". For example, type "2" with role "1"
     * gives MODE_SEND, and a missing type (null) also gives MODE_SEND, because TextUtils.equals
     * treats null as unequal to "2".
     */
    private int getCurrentMode() {
        String userType = AppContext.getInstance().getProperty("user.type");
        String role = AppContext.getInstance().getProperty("user.role");
        return (TextUtils.equals(userType, "2") && TextUtils.equals(role, "2")) ? MODE_CARRY : MODE_SEND;
    }

    /**
     * Sets up the screen once: driver-mode signing for type "2" users, the back-key handler, the
     * drawer menu, the ad and ongoing-order requests, any launch bundle, and the location
     * permission request.
     */
    @Override
    public void initViews() {
        String userType = AppContext.getInstance().getProperty("user.type");
        if (userType != null && userType.equals("2")) {
            ParamSigner.initDriverMode(this);
        }

        // Must exist before onKeyDown can run, since a back press with the drawer closed goes
        // straight to it.
        keyHandler = new BackPressHandler(this);

        // The menu is built before the network calls start, so the drawer is usable while those
        // requests are pending.
        initMenu();
        //show ad banner
        boolean againAcceptOrder = getIntent().getBooleanExtra("again_accept_order", false);
        // A relaunch that carries "again_accept_order" set to true skips the ad banner; the
        // ongoing-order check still runs.
        if (!againAcceptOrder)
            loadAdBanner();
        //check online order
        checkOngoingOrder();

        // A launch bundle that has "order_sn" opens driver order details, but only for user type
        // "2"; other users get no screen. A bundle without that key opens FragmentDetailsActivity
        // with display type 15, passing its "title" and "type" strings along.
        Bundle args = getIntent().getBundleExtra("launchBundle");
        if (args != null) {
            if (args.containsKey("order_sn")) {
                String userT = AppContext.getInstance().getProperty("user.type");
                if (TextUtils.equals(userT, "2")) {
                    Intent intent = new Intent(this, OrderDetailsByDriverActivity.class);
                    intent.putExtra("order_sn", args.getString("order_sn"));
                    intent.putExtra("order_type", args.getInt("order_type"));
                    startActivity(intent);
                }

            } else {
                // Uses the context returned by the share library's ContextUtil rather than this
                // activity.
                Intent intent = new Intent(com.umeng.socialize.utils.ContextUtil.getContext(), FragmentDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 15);
                bundle.putString("title", args.getString("title"));
                bundle.putString("type", args.getString("type"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        //Marshmallow权限处理
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断地理定位权限
            boolean needLocationPermission = ParamSigner.getTargetSdkVersion(this) >= 23 ?
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED :
                    PermissionChecker.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;

            // The permission is requested only when it is missing. The flag is computed with
            // ActivityCompat when the target SDK is 23 or higher and with PermissionChecker
            // otherwise; the answer comes back through onRequestPermissionsResult under code 12.
            if (needLocationPermission) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client is created on every resume where onPause has cleared it. onPause stops
        // location updates, destroys the client and drops the reference, so location is tracked
        // only while the activity is in the foreground.
        if (locationClient == null) {
            initLocation();
        }
        // Re-reading the mode here lets role or type changes made on other screens take effect
        // when the user returns.
        currentMode = getCurrentMode();
        if (currentMode == MODE_CARRY) {
            mTitleText.setText(R.string.title_carry);
            mTitleText.setCompoundDrawables(null, null, null, null);
        } else if (currentMode == MODE_SEND) {
            // The send title is the send label, a space, then the stored city. An empty city gives
            // the label followed by a trailing space.
            mTitleText.setText(getString(R.string.title_send) + " " + (TextUtils.isEmpty(AppContext.getInstance().getProperty("city")) ? "" : AppContext.getInstance().getProperty("city")));
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_pulldown);
            // setCompoundDrawables sizes the drawable by its bounds, so the bounds are set to its
            // minimum size first; without them the pull-down arrow would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTitleText.setCompoundDrawables(null, null, drawable, null);
            mTitleText.setCompoundDrawablePadding(6);
        }
        // Besides switching fragments, this call rewrites "user.role" to match currentMode.
        showFragment(currentMode);
        // The logged-in state comes from AppContext.isLogin() here, while the click handlers read
        // the "user.isLogin" property instead.
        if (AppContext.getInstance().isLogin()) {
            String avatarUrl = AppContext.getInstance().getProperty("user.avatar");
            // Loads the avatar into a 60 dp square target and casts the result to
            // GlideBitmapDrawable before setting it on the round image view.
            Glide.with(this).load(avatarUrl).placeholder(R.mipmap.ic_defalult).crossFade().centerCrop().into(new SimpleTarget(Util.dip2px(this, 60), Util.dip2px(this, 60)) {
                @Override
                public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                    avatar.setImageDrawable((GlideBitmapDrawable) resource);
                }
            });
            username.setText(AppContext.getInstance().getProperty("user.name"));
            // This branch only makes the news marker visible; it does not hide it when the flag is
            // false.
            if (StringUtils.toBool(AppContext.getInstance().getProperty("news")))
                newsImg.setVisibility(View.VISIBLE);
        } else {
            // A logged-out user gets the default avatar and an empty name.
            avatar.setImageResource(R.mipmap.ic_defalult);
            username.setText("");
        }

    }

    /**
     * Builds the drawer menu: group 0 (orders) with three children, send, carry and receive, which
     * onChildClick maps to order types, followed by wallet, discover and settings, which
     * onGroupClick handles by position.
     */
    private void initMenu() {
        ArrayList<ChildItem> orderItems = new ArrayList<>();
        orderItems.add(new ChildItem(getString(R.string.order_send), R.mipmap.ic_deliver));
        orderItems.add(new ChildItem(getString(R.string.order_carry), R.mipmap.ic_deliver));
        orderItems.add(new ChildItem(getString(R.string.order_receive), R.mipmap.ic_deliver));
        childItems.put(0, orderItems);

        groupTitles.add(getString(R.string.order));
        groupTitles.add(getString(R.string.wallet));
        groupTitles.add(getString(R.string.discover));
        groupTitles.add(getString(R.string.setting));
        // Looks up the list view again by id and replaces the bound reference before the adapter
        // is attached.
        expandableListView = (ExpandableListView) findViewById(R.id.expanded_listview);
        // The adapter receives the same title list and child map held in the fields.
        adapter = new MenuExpandableAdapter(this, groupTitles, childItems);
        expandableListView.setAdapter(adapter);
        expandableListView.setDivider(null);
        expandableListView.requestDisallowInterceptTouchEvent(false);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
    }

    /**
     * Hides both fragments, then adds the chosen one to the content frame if it is not yet
     * attached, and shows it. The commit allows state loss, so a switch that happens after the
     * state is saved does not throw. Example: with currentMode MODE_CARRY the role text becomes
     * the switch-to-passenger label and "user.role" is stored as "2", which getCurrentMode reads
     * back on the next resume while "user.type" is still "2".
     */
    private void showFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideFragments(ft);
        switch (index) {
            case MODE_SEND:
                if (!sendFragment.isAdded()) {
                    ft.add(R.id.content_frame, sendFragment);
                }
                ft.show(sendFragment);
                break;
            case MODE_CARRY:
                if (!carryFragment.isAdded()) {
                    ft.add(R.id.content_frame, carryFragment);
                }
                ft.show(carryFragment);
                break;
        }
        // The transaction is committed before the role text and property are updated; both steps
        // depend only on currentMode.
        ft.commitAllowingStateLoss();
        //update switch-role text and stored role
        if (currentMode == MODE_SEND) {
            role.setText(R.string.switch_role_to_driver);
            AppContext.getInstance().setProperty("user.role", "1");
        } else {
            role.setText(R.string.switch_role_to_passenger);
            AppContext.getInstance().setProperty("user.role", "2");
        }

    }

    /**
     * Null checks let this run even before the fragments have been created.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (sendFragment != null) {
            ft.hide(sendFragment);
        }
        if (carryFragment != null) {
            ft.hide(carryFragment);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is examined, because a single permission is requested under this
        // code.
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0) {
            boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (permissionGranted) {

            }
        }
    }

    /**
     * Dispatches toolbar and drawer header clicks. The avatar, messages, switch-role and
     * driver-auth actions send a logged-out user to login first. The title opens the city list
     * without a transition.
     */
    @Override
    @OnClick({R.id.right_img, R.id.switch_layout, R.id.auth_driver, R.id.avatar, R.id.title_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                if (!StringUtils.toBool(AppContext.getInstance().getProperty("user.isLogin"))) {
                    LoginUtil.startLoginActivity(this);
                    return;
                } else
                    startActivity(new Intent(this, PersonalInfoActivity.class));
                break;
            case R.id.title_text:
                // Request code 1002 is used for the city list; its result reaches
                // onActivityResult, which forwards every result to sendFragment.
                startActivityForResult(new Intent(this, CityListActivity.class), 1002);
                overridePendingTransition(0, 0);
                break;
            case R.id.right_img:
                if (!StringUtils.toBool(AppContext.getInstance().getProperty("user.isLogin")))
                    LoginUtil.startLoginActivity(this);
                else
                    startActivity(new Intent(this, MessagesActivity.class));
                break;
            case R.id.switch_layout:
                if (!StringUtils.toBool(AppContext.getInstance().getProperty("user.isLogin")))
                    LoginUtil.startLoginActivity(this);
                else
                    checkUserType();
                break;
            case R.id.auth_driver:
                if (!StringUtils.toBool(AppContext.getInstance().getProperty("user.isLogin"))) {
                    LoginUtil.startLoginActivity(this);
                } else {
                    // User type "1" opens the driver protocol page, and any other non-empty type
                    // opens the driver auth page. An empty type opens nothing. Both URLs are built
                    // as the base URL, then the token, then "&userid=", then the mobile number.
                    String userType = AppContext.getInstance().getProperty("user.type");
                    Intent intent = new Intent(this, TBSWebActivity.class);
                    String url;
                    if (!TextUtils.isEmpty(userType)) {
                        if (TextUtils.equals(userType, "1")) {
                            intent.putExtra("title", getString(R.string.protocol_dirver));
                            url = AppConfig.DRIVER_PROTOCOL_URL + AppContext.getInstance().getProperty("user.token") + "&userid=" + AppContext.getInstance().getProperty("user.mobile");
                        } else {
                            intent.putExtra("title", getString(R.string.auth_driver));
                            url = AppConfig.DRIVER_AUTH_URL + AppContext.getInstance().getProperty("user.token") + "&userid=" + AppContext.getInstance().getProperty("user.mobile");
                        }
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                }
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with the left drawer open only closes the drawer and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawers();
                return true;
            }
            // A back press with the drawer closed goes to keyHandler. Every key other than back
            // goes on to the default key handling.
            return keyHandler.handleKeyDown(keyCode, drawerLayout);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only group 0 has children, so childPosition alone picks the order list: 0 gives order type 0
     * (send), 1 gives type 2 (carry) and 2 gives type 1 (receive), all shown with display type 13.
     * A logged-out user is sent straight to LoginActivity. Returning true marks the click as
     * handled.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (!StringUtils.toBool(AppContext.getInstance().getProperty("user.isLogin")))
            startActivity(new Intent(this, LoginActivity.class));
        else {
            Intent intent = new Intent(this, FragmentDetailsActivity.class);
            switch (childPosition) {
                case 0:
                    intent.putExtra("title", getString(R.string.order_send));
                    intent.putExtra("BUNDLE_KEY_ORDER_TYPE", 0);
                    break;
                case 1:
                    intent.putExtra("title", getString(R.string.order_carry));
                    intent.putExtra("BUNDLE_KEY_ORDER_TYPE", 2);
                    break;
                case 2:
                    intent.putExtra("title", getString(R.string.order_receive));
                    intent.putExtra("BUNDLE_KEY_ORDER_TYPE", 1);
                    break;
            }
            intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 13);
            startActivity(intent);
        }

        return true;
    }

    /**
     * Group 0 returns false so the list expands or collapses it to show the order children. Every
     * other position returns true, so those groups act as plain buttons. Wallet, discover (display
     * type 38) and settings (display type 19) require login; cases 4 (guide, display type 34) and
     * 5 (about us page) do not check login.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        switch (groupPosition) {
            case 0:
                return false;
            case 1:
                if (!StringUtils.toBool(AppContext.getInstance().getProperty("user.isLogin")))
                    startActivity(new Intent(this, LoginActivity.class));
                else
                    startActivity(new Intent(this, UserWalletActivity.class));
                break;
            case 2:
                if (!StringUtils.toBool(AppContext.getInstance().getProperty("user.isLogin")))
                    startActivity(new Intent(this, LoginActivity.class));
                else {
                    Intent intent = new Intent(MainActivity.this, FragmentDetailsActivity.class);
                    intent.putExtra("title", getString(R.string.discover));
                    intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 38);
                    startActivity(intent);
                }
                break;
            case 3:
                if (!StringUtils.toBool(AppContext.getInstance().getProperty("user.isLogin")))
                    startActivity(new Intent(this, LoginActivity.class));
                else {
                    Intent intent = new Intent(MainActivity.this, FragmentDetailsActivity.class);
                    intent.putExtra("title", getString(R.string.setting));
                    intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 19);
                    startActivity(intent);
                }
                break;
            case 4://新手指引
                Intent intent = new Intent(MainActivity.this, FragmentDetailsActivity.class);
                intent.putExtra("title", getString(R.string.guide));
                intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 34);
                startActivity(intent);
                break;
            case 5:
                // This reuses the intent variable declared under case 4, because all cases of a
                // switch share one scope; it is assigned fresh here.
                intent = new Intent(this, LocalWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.about_us));
                bundle.putString("url", AppConfig.ABOUT_US_URL);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        return true;
    }

    /**
     * Removes the support library's saved-fragment entry from the bundle when one is passed in.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.remove("android:support:fragments");
        }
    }

    /**
     * Each result is passed to sendFragment, then to UMShareAPI so the share library can finish
     * any share flow it started.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (sendFragment != null) {
            sendFragment.onActivityResult(requestCode, resultCode, data);
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shown by checkUserType for user type "1". Confirming opens the driver protocol page titled
     * with the auth label, using the same token and mobile URL form as onClick; cancelling does
     * nothing.
     */
    private void showAuthDialog() {
        AlertDialogHelper.getInstance(this).showDialog(getString(R.string.auth_driver), getString(android.R.string.cancel), "", getString(R.string.unauth_driver), new AlertDialogHelper.OnOkClickListener() {
            @Override
            public void onOkClick() {
                Intent intent = new Intent(MainActivity.this, TBSWebActivity.class);
                intent.putExtra("title", getString(R.string.auth_driver));
                intent.putExtra("url", AppConfig.DRIVER_PROTOCOL_URL + AppContext.getInstance().getProperty("user.token") + "&userid=" + AppContext.getInstance().getProperty("user.mobile"));
                startActivity(intent);
            }
        }, new AlertDialogHelper.OnCancelClickListener() {
            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Shown by checkUserType when a confirmed driver in carry mode taps switch. Confirming sets
     * two static flags on OrderMapFragment, puts back the send title with city and pull-down
     * arrow, and calls showFragment, which stores "user.role" as "1". Cancelling keeps carry mode.
     */
    private void showSwitchUserDialog() {
        AlertDialogHelper.getInstance(this).showDialog(getString(android.R.string.ok), getString(android.R.string.cancel), "", getString(R.string.switch_user), new AlertDialogHelper.OnOkClickListener() {
            @Override
            public void onOkClick() {
                OrderMapFragment.switchedToSender = true;
                // currentMode is set before showFragment because showFragment reads the field to
                // pick the role text and stored role.
                currentMode = MODE_SEND;
                mTitleText.setText(getString(R.string.title_send) + " " + (TextUtils.isEmpty(AppContext.getInstance().getProperty("city")) ? "" : AppContext.getInstance().getProperty("city")));
                Drawable drawable = ContextCompat.getDrawable(MainActivity.this, R.mipmap.ic_pulldown);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mTitleText.setCompoundDrawables(null, null, drawable, null);
                mTitleText.setCompoundDrawablePadding(6);
                OrderMapFragment.needRefresh = true;
                showFragment(currentMode);
            }
        }, new AlertDialogHelper.OnCancelClickListener() {
            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * Ignores the event payload and reloads the avatar from the "user.avatar" property, using the
     * same 60 dp target as onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarChangedEvent(AvatarEvent event) {
        String avatarUrl = AppContext.getInstance().getProperty("user.avatar");
        Glide.with(this).load(avatarUrl).placeholder(R.mipmap.ic_defalult).crossFade().centerCrop().into(new SimpleTarget(Util.dip2px(this, 60), Util.dip2px(this, 60)) {
            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                avatar.setImageDrawable((GlideBitmapDrawable) resource);
            }
        });

    }

    /**
     * Stores the chosen city, then rebuilds the title with the send label in whichever mode is
     * active.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseCityEvent(CityEvent event) {
        AppContext.getInstance().setProperty("city", event.getCity());
        mTitleText.setText(getString(R.string.title_send) + " " + (TextUtils.isEmpty(AppContext.getInstance().getProperty("city")) ? "" : AppContext.getInstance().getProperty("city")));
    }

    /**
     * Logs the user out locally and opens the login screen after a short toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForcedOffLineEvent(ForcedOffLineEvent event) {
        AppToast.showShortText(this, R.string.forced_off_line_tip);
        AppContext.getInstance().logout();
        LoginUtil.startLoginActivity(MainActivity.this);

    }

    /**
     * Asks the server for the user's verified type. The request signs the method, token and a
     * fixed version through ParamSigner and runs with a progress indicator. On success the
     * returned type is stored in "user.type" before acting on it, so later getCurrentMode calls
     * see it. Type "1" shows the auth dialog. Type "2" switches send to carry directly, or asks
     * for confirmation before going back from carry to send. Type "3" opens the driver auth page.
     * An empty or other type changes nothing.
     */
    private void checkUserType() {
        Map<String, String> map = new HashMap<>();
        map.put("method", "api.fd.proved");
        map.put("token", AppContext.getInstance().getProperty("user.token"));
        map.put("version", "v1_5");
        String signedParams = ParamSigner.sign(map);
        ApiManager.getInstance().getApiService().getAuthInfo(signedParams).compose(new ProgressTransformer().forActivityWithFlag(this, false))
                .subscribe(new BaseObserver<Response<AuthInfoEntity>>(this) {
                    @Override
                    public void onSuccess(Response<AuthInfoEntity> response) {
                        if (response.isSuccess()) {
                            AuthInfoEntity info = response.result;
                            TLog.error("userType =  " + info.user_type);
                            if (!TextUtils.isEmpty(info.user_type)) {
                                AppContext.getInstance().setProperty("user.type", info.user_type);
                                // The drawer is closed before any dialog or screen opens, for
                                // every non-empty type.
                                drawerLayout.closeDrawer(Gravity.LEFT);
                                if (TextUtils.equals(info.user_type, "1")) {
                                    showAuthDialog();
                                } else if (TextUtils.equals(info.user_type, "2")) {
                                    if (currentMode == MODE_SEND) {
                                        currentMode = MODE_CARRY;
                                        mTitleText.setText(R.string.title_carry);
                                        mTitleText.setCompoundDrawables(null, null, null, null);
                                        // The static refresh flag is raised before showFragment so
                                        // OrderMapFragment can read it on its next refresh.
                                        OrderMapFragment.needRefresh = true;
                                        showFragment(currentMode);
                                    } else {
                                        showSwitchUserDialog();
                                    }
                                } else if (TextUtils.equals(info.user_type, "3")) {
                                    String url = AppConfig.DRIVER_AUTH_URL + AppContext.getInstance().getProperty("user.token") + "&userid=" + AppContext.getInstance().getProperty("user.mobile");
                                    Intent intent = new Intent(MainActivity.this, TBSWebActivity.class);
                                    intent.putExtra("title", getString(R.string.auth_driver));
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            }
                        } else {
                            // A failed response shows the server message, or the generic failure
                            // string when the message is empty; a transport failure shows the
                            // message passed to onFailure.
                            if (TextUtils.isEmpty(response.message))
                                AppToast.makeShortToast(MainActivity.this, getString(R.string.failed));
                            else
                                AppToast.makeShortToast(MainActivity.this, response.message);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        AppToast.makeShortToast(MainActivity.this, msg);
                    }
                });
    }

    /**
     * False for each new activity instance. The first successful fix sets the city once, so later
     * fixes in this instance do not overwrite a city the user picked from the list.
     */
    boolean cityLocated = false;


    /**
     * 定位监听
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (null != location) {
            if (location.getErrorCode() == 0) {
                EventBus.getDefault().post(new UserLocationEvent(location));
                if (!cityLocated) {
                    // Drops the city suffix character from the reported city name; for example
                    // "杭州市" is stored as "杭州". The address option set in initLocation is what
                    // makes getCity available.
                    AppContext.getInstance().setProperty("city", location.getCity().replace("市", ""));
                    mTitleText.setText(getString(R.string.title_send) + " " + (TextUtils.isEmpty(AppContext.getInstance().getProperty("city")) ? "" : AppContext.getInstance().getProperty("city")));
                    cityLocated = true;
                }

                String newLatitude = String.valueOf(location.getLatitude());//获取纬度
                String newLongitude = String.valueOf(location.getLongitude());//获取经度
                //计算上次经纬度和这次经纬度之间的距离,不小于5公里则保存新位置并发送AwaitOrderEvent

                String latitude = AppContext.getInstance().getProperty("user.latitude");
                String longitude = AppContext.getInstance().getProperty("user.longitude");

                // The distance is measured from the stored point, not from the previous fix, so
                // slow drift builds up until it reaches 5000 m. For example, a move of 4999 m
                // keeps the old point and posts nothing, and a later fix 5000 m away replaces it
                // and posts AwaitOrderEvent.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    float distance = AMapUtils.calculateLineDistance(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), new LatLng(location.getLatitude(), location.getLongitude()));

                    if (distance >= 5000) {
                        AppContext.getInstance().setProperty("user.latitude", newLatitude);
                        AppContext.getInstance().setProperty("user.longitude", newLongitude);
                        EventBus.getDefault().post(new AwaitOrderEvent());
                    }
                } else {
                    // With no stored coordinates, for example on first use, the current fix is
                    // stored and the event is posted at once.
                    AppContext.getInstance().setProperty("user.latitude", newLatitude);
                    AppContext.getInstance().setProperty("user.longitude", newLongitude);
                    EventBus.getDefault().post(new AwaitOrderEvent());
                }
            } else {
                TLog.error("location is failed," + location.getErrorCode() + ": " + location.getErrorInfo());
            }
        }
    }

    /**
     * Creates a client with this activity as listener. It uses high-accuracy mode, requests
     * addresses (needed for getCity), reports continuously every 5000 ms rather than once, turns
     * on active Wi-Fi scanning and refuses mock locations. It starts immediately, so fixes begin
     * as soon as onResume calls it.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);

        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位模式高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(false);
        locationOption.setWifiActiveScan(true);
        //不模拟位置
        locationOption.setMockEnable(false);


        locationOption.setInterval(1000 * 5);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();

    }

    /**
     * Stopping, destroying and nulling the client here pairs with the null check in onResume,
     * which builds a new client on the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * Releases the client if it is still held when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    /**
     * Each time the drawer opens, the static flag on OrderMapFragment is raised.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        OrderMapFragment.needRefresh = true;
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Puts the method and a fixed token into the shared RequestParams and sends them through
     * getParams. Network work runs on the io scheduler and results arrive on the main thread. A
     * failure is ignored, and no ad is shown.
     */
    private void loadAdBanner() {
        RequestParams.put("method", "api.fd.banner");
        RequestParams.put("token", "1234567812345678");
        ApiManager.getInstance().getApiService().getAd(RequestParams.getParams()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Response<ADEntity>>(this) {
                    @Override
                    public void onSuccess(Response<ADEntity> response) {
                        if (response.isSuccess() && response.result != null) {
                            ADEntity adEntity = response.result;
                            //活动结束后重置显示次数
                            if (Long.parseLong(adEntity.activity_end) * 1000 < System.currentTimeMillis()) {
                                AppContext.getInstance().setProperty("ad_show_count", "0");
                            }

                            // An empty launch_num is replaced by "0" on the entity only. With "0",
                            // the check in showAd (launch_num > showCount) fails, so no ad is
                            // shown.
                            if (!TextUtils.isEmpty(adEntity.launch_num)) {
                                AppContext.getInstance().setProperty("launch_num", adEntity.launch_num);
                            } else adEntity.launch_num="0";
                            showAd(adEntity);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    /**
     * Shows the ad only when the current time is strictly inside the start and end window, both
     * given in seconds, and the image is not null. The limit launch_num must also exceed the local
     * show count. For example, launch_num "3" with a stored count of "2" shows the ad and raises
     * the count to 3, so it is not shown again. The image view is sized at 64% of the display
     * width by 48% of its height.
     */
    private void showAd(final ADEntity adEntity) {
        long currentTime = System.currentTimeMillis();
        if (Long.parseLong(adEntity.activity_start) * 1000 < currentTime && Long.parseLong(adEntity.activity_end) * 1000 > currentTime) {
            int showCount = TextUtils.isEmpty(AppContext.getInstance().getProperty("ad_show_count")) ? 0 : Integer.parseInt(AppContext.getInstance().getProperty("ad_show_count"));
            if (adEntity.image != null && Integer.parseInt(adEntity.launch_num) > showCount) {
                adView = LayoutInflater.from(this).inflate(R.layout.dialog_ad_layout, null, false);
                adCard = adView.findViewById(R.id.pic_card);
                final ImageView adImage = new ImageView(this);
                int width = (int) (ParamSigner.getDisplayMetrics(this).widthPixels * 0.64);
                int height = (int) (ParamSigner.getDisplayMetrics(this).heightPixels * 0.48);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                adCard.addView(adImage, lp);

                // The Glide load is posted to the UI thread. The dialog opens only in
                // onResourceReady, so a load that never completes shows no dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.with(MainActivity.this).load(adEntity.image).placeholder(R.drawable.ic_product_default).crossFade().into(new GlideDrawableImageViewTarget(adImage) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                                super.onResourceReady(resource, animation);
                                adImage.setImageDrawable(resource);
                                showAdDialog(adEntity);
                            }
                        });
                    }
                });

            }
        }
    }

    /**
     * Builds the ad dialog around adView and shows it unless the activity is finishing; only a
     * shown dialog raises "ad_show_count", from empty to "1" or otherwise by one. Dismissing the
     * dialog, or tapping the card or the close image, calls Glide's onDestroy for this activity.
     */
    private void showAdDialog(final ADEntity adEntity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AD_dialog).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Glide.with(MainActivity.this).onDestroy();
            }
        });
        builder.setView(adView);
        adDialog = builder.create();

        if (!isFinishing()) {
            adDialog.show();
            String count = AppContext.getInstance().getProperty("ad_show_count");
            // Count example: a stored "2" becomes "3"; an empty value becomes "1".
            String newCount = TextUtils.isEmpty(count) ? "1" : "" + (Integer.parseInt(count) + 1);
            AppContext.getInstance().setProperty("ad_show_count", newCount);

            adCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adDialog != null) {
                        Glide.with(MainActivity.this).onDestroy();
                        adDialog.dismiss();
                        adDialog = null;
                    }
                    // Tapping the card passes the whole entity together with its find_url and
                    // title to LocalWebActivity, marked as coming from the ad.
                    Bundle args = new Bundle();
                    args.putSerializable("ad_info", adEntity);
                    args.putString("from", "ad");
                    args.putString("url",adEntity.find_url);
                    args.putString("title",adEntity.title);
                    openActivity(LocalWebActivity.class, false, args);
                }
            });

            AppCompatImageView closeImg = adView.findViewById(R.id.close_ad_img);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adDialog != null) {
                        Glide.with(MainActivity.this).onDestroy();
                        adDialog.dismiss();
                        adDialog = null;
                    }
                }
            });
        }

    }


    /**
     * Asks the server for an ongoing order on every initViews run, whatever the user type. A
     * non-empty order number other than "0" opens driver order details with "from_where" set to 1;
     * failures are ignored.
     */
    private void checkOngoingOrder() {
        RequestParams.put("method", "api.fd.ongoing");
        RequestParams.put("token", AppContext.getInstance().getProperty("user.token"));
        ApiManager.getInstance().getApiService().getOngoingOrder(RequestParams.getParams()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Response<OnGoing>>(this) {
                    @Override
                    public void onSuccess(Response<OnGoing> response) {
                        if (response.isSuccess()) {
                            OnGoing onGoing = response.result;
                            TLog.error("checkOngoingOrder "+onGoing.order_sn);
                            if (!TextUtils.isEmpty(onGoing.order_sn) && !TextUtils.equals(onGoing.order_sn, "0")) {
                                Intent intent = new Intent(MainActivity.this, OrderDetailsByDriverActivity.class);
                                intent.putExtra("order_sn", onGoing.order_sn);
                                intent.putExtra("from_where", 1);
                                startActivity(intent);
                            }


                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }
}
