/*
 * Runs the order-placing map screen. Panning the AMap map picks a pickup point, which is
 * reverse-geocoded into the sender address; the sender and receiver address pages return their
 * results through onActivityResult. Names, phones, addresses and points for both sides live in
 * fields, and once every one is filled, validateForm asks the server for a freight estimate and
 * reveals the confirm button. Confirm starts one more reverse-geocode, and its callback, under the
 * receiver action, packs the fields into an OrderInfo and opens the order page. Public static
 * flags, which other classes can read and write, decide when the map is reframed, while
 * programmaticMove, addressChosen and formComplete separate user pans from camera moves made by
 * code.
 */
package com.dordarix.bycar.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.framewok.util.AppToast;
import com.android.framewok.util.StringUtils;
import com.android.framewok.util.TLog;
import com.android.framewok.util.Util;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseMapFragment;
import com.dordarix.bycar.bean.AddressInfo;
import com.dordarix.bycar.bean.OrderFreightEntity;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.ui.LoginActivity;
import com.dordarix.bycar.consumer.ui.SetOrderInfoActivity;
import com.dordarix.bycar.event.CityEvent;
import com.dordarix.bycar.event.MessageEvent;
import com.dordarix.bycar.event.UserLocationEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.ui.MessagesActivity;
import com.dordarix.bycar.util.LoginUtil;
import com.dordarix.bycar.util.ParamSigner;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * As a LocationSource, the map gets its location from EventBus events through onLocationEvent
 * rather than running its own locator. As a TextWatcher on both address texts, every change to
 * either text revalidates the form.
 */
public class OrderMapFragment extends BaseMapFragment implements TextWatcher,
		View.OnClickListener, AMap.OnCameraChangeListener,
		LocationSource, GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Values for geocodeAction: the sender action turns the result into the sender address, and
	 * the receiver action submits the order.
	 */
	private static final int ADDRESS_TYPE_SENDER = 0;
	private static final int ADDRESS_TYPE_RECEIVER = 1;

	/**
	 * Request codes passed to startActivityForResult and switched on in onActivityResult.
	 */
	private static final int REQUEST_DELIVERY_ADDRESS = 1000;
	private static final int REQUEST_RECEIVE_ADDRESS = 1001;
	/**
	 * A result with this code only resets addressMode to sender; it changes no address fields.
	 */
	public static final int REQUEST_CLEAR_ORIGIN = 1002;

	/**
	 * Values for addressMode, which decides the point that focusOnPoint replaces with the picked
	 * point.
	 */
	public static final int MODE_RECEIVER = 1;
	public static final int MODE_SENDER = 0;
	/**
	 * Static, so it is shared by every instance. It is set just before each getFromLocationAsyn,
	 * and onRegeocodeSearched reads it when the result arrives, so it always reflects the last
	 * query started.
	 */
	private static int geocodeAction = ADDRESS_TYPE_SENDER;

	/**
	 * Only the first location event while this is true moves the camera; after that event it stays
	 * false.
	 */
	public static boolean firstLocationPending = true;
	public static boolean paused = false;
	public static int addressMode = MODE_SENDER;

	private MyLocationStyle locationStyle;
	private OnLocationChangedListener locationListener;
	private GeocodeSearch geocodeSearch;

	private String receiverName;
	private String receiverPhone;
	private String senderName;
	private String senderPhone;

	/**
	 * The LatLonPoint copies are what the address pages receive and what confirm geocodes. The
	 * LatLng copies feed the markers, the camera, the freight request and the order.
	 */
	private LatLonPoint senderPoint;
	private LatLonPoint receiverPoint;

	private AddressInfo addressInfo;

	private String senderDetail;
	private String receiverDetail;
	private String senderAddress;
	private String receiverAddress;

	private LatLng senderLatLng;
	private LatLng receiverLatLng;

	private DrawerLayout drawerLayout;
	private View titleBar;
	private ImageView rightImage;
	private ImageView backImage;
	private ImageView newsImage;
	private View addressLayout;
	private View newsLayout;
	private AppCompatImageView locationButton;
	private AppCompatButton confirmButton;

	private AppCompatTextView deliveryText;
	private AppCompatTextView receiveText;
	private AppCompatTextView aboutCostText;
	private View deliveryAddressLayout;

	/**
	 * Set in onActivityResult and cleared by focusOnPoint, so a picked point reframes the map
	 * once, on the next resume or show.
	 */
	public static boolean needRefresh = false;
	public static boolean switchedToSender = false;
	private LatLonPoint pickedPoint;
	private MapView mapView = null;
	private AMap aMap;
	private OrderInfo orderInfo = new OrderInfo();

	/**
	 * Set before a camera animation made by code. The next onCameraChangeFinish then clears it
	 * instead of reverse-geocoding the centre.
	 */
	private boolean programmaticMove = false;
	/**
	 * Set when the sender page is opened. The first camera finish after it skips geocoding and
	 * clears it, so returning from that page never overwrites the chosen address.
	 */
	private boolean addressChosen = false;
	/**
	 * True while a reverse-geocode started by a pan is outstanding; confirm refuses to proceed
	 * until the result arrives.
	 */
	private boolean locationPending = false;
	/**
	 * True once validateForm sees every field filled; while true, pans no longer move the start
	 * marker or rewrite the sender.
	 */
	boolean formComplete = false;

	private Marker startMarker;
	private Marker endMarker;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// bindView must run first because it is what finds mapView.
		bindView(view);
		// MapView needs each lifecycle call forwarded; onResume, onPause, onDestroy and
		// onSaveInstanceState do the same.
		mapView.onCreate(savedInstanceState);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListeners();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// The map is set up lazily on the first resume. initMap also creates geocodeSearch, so
		// pans and confirm depend on it having run.
		if (aMap == null) {
			initMap();
		}
		// After returning from an address page, frame the picked point together with the other
		// point.
		if (needRefresh && pickedPoint != null) {
			focusOnPoint(pickedPoint);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			return;
		}
		// Back from carrier mode, whose page had taken over the shared title-bar views.
		if (switchedToSender) {
			switchedToSender = false;
			backImage.setOnClickListener(this);
			rightImage.setOnClickListener(this);
			newsLayout.setVisibility(View.VISIBLE);
		}
		// Covers the case where this fragment is shown again with show/hide instead of being
		// resumed.
		if (needRefresh && pickedPoint != null) {
			focusOnPoint(pickedPoint);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires for user edits and also for setText calls in onActivityResult and
		// onRegeocodeSearched, so every address change revalidates and may request a new estimate.
		validateForm();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delivery_address_layout: {
			// The login state is a stored string property, read through StringUtils.toBool.
			if (!StringUtils.toBool(AppContext.getInstance().getProperty(
					"user.isLogin"))) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				Intent intent = new Intent(getActivity(),
						FragmentDetailsActivity.class);
				intent.putExtra("title", "发件信息");
				// Pre-fills the chooser with the current sender values, so the page edits them
				// rather than starting empty.
				addressInfo = new AddressInfo();
				addressInfo.address = senderAddress;
				addressInfo.linkman = senderName;
				addressInfo.phone = senderPhone;
				addressInfo.detail = senderDetail;
				intent.putExtra("choose_address_entity", addressInfo);
				Bundle bundle = new Bundle();
				bundle.putParcelable("location", senderPoint);
				intent.putExtras(bundle);
				// display type of the address chooser page
				intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 43);
				startActivityForResult(intent, REQUEST_DELIVERY_ADDRESS);
				// addressChosen stops the camera move after return from geocoding the centre;
				// addressMode tells focusOnPoint to replace the sender point.
				addressChosen = true;
				addressMode = MODE_SENDER;
			}
			break;
		}
		case R.id.receive_text: {
			if (!StringUtils.toBool(AppContext.getInstance().getProperty(
					"user.isLogin"))) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				Intent intent = new Intent(getActivity(),
						FragmentDetailsActivity.class);
				intent.putExtra("title", "收件信息");
				addressInfo = new AddressInfo();
				addressInfo.address = receiverAddress;
				addressInfo.linkman = receiverName;
				addressInfo.phone = receiverPhone;
				addressInfo.detail = receiverDetail;
				Bundle bundle = new Bundle();
				bundle.putParcelable("location", receiverPoint);
				intent.putExtras(bundle);
				intent.putExtra("choose_address_entity", addressInfo);
				intent.putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 43);
				startActivityForResult(intent, REQUEST_RECEIVE_ADDRESS);
				// addressChosen is not set here. Receiver moves in focusOnPoint set
				// programmaticMove instead, which also keeps them from geocoding.
				addressMode = MODE_RECEIVER;
			}
			break;
		}
		case R.id.location_btn:
			if (this.aMap != null) { 
				// Both stored coordinates must be non-empty before parsing; the camera zooms to
				// level 14 on them.
				if (!TextUtils.isEmpty(AppContext.getInstance()
						.getProperty("user.latitude"))
						&& !TextUtils.isEmpty(AppContext.getInstance()
								.getProperty("user.longitude")))
					this.aMap.animateCamera(CameraUpdateFactory
							.newLatLngZoom(new LatLng(Double
									.parseDouble(AppContext
											.getInstance()
											.getProperty("user.latitude")),
									Double.parseDouble(AppContext
											.getInstance()
											.getProperty("user.longitude"))),
									14.0F));
			}
			break;

		case R.id.confirm_btn: {
			if (!StringUtils.toBool(AppContext.getInstance().getProperty(
					"user.isLogin"))) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			} else {
				// A pan's geocode is still running, so the sender address may be stale.
				if (locationPending) {
					AppToast.makeToast(getActivity(),
							getString(R.string.hint_unfound_location));
				} else if (!TextUtils.isEmpty(receiverPhone)
						&& !TextUtils.isEmpty(senderPhone)
						&& receiverPhone.equals(senderPhone)) {
					AppToast.showShortText(getActivity(), "收件人电话和发件人电话不能是同一个哟!");
				} else {
					// Confirm does not submit directly. It marks the next result as the receiver
					// action and reverse-geocodes the sender point, and onRegeocodeSearched builds
					// and sends the order only on a success code with a non-null address.
					// senderPoint must already be set, by a pan or the sender page.
					geocodeAction = ADDRESS_TYPE_RECEIVER;
					RegeocodeQuery query = new RegeocodeQuery(
							new LatLonPoint(senderPoint.getLongitude(),
									senderPoint.getLatitude()), 200f,
							GeocodeSearch.AMAP);
					geocodeSearch.getFromLocationAsyn(query);
				}
			}
			break;
		}

		case R.id.back_img: {
			this.drawerLayout.openDrawer(Gravity.START);
			break;
		}
		case R.id.right_img: {
			if (!StringUtils.toBool(AppContext.getInstance().getProperty(
					"user.isLogin"))) {
				LoginUtil.startLoginActivity(getActivity());
			} else {
				startActivity(new Intent(getActivity(), MessagesActivity.class));
				// Clearing the property hides the badge for good until it is set again;
				// NewsReceiver and onMessageChangedEvent show the badge only while it is true.
				newsImage.setVisibility(View.GONE);
				AppContext.getInstance().setProperty("news", "false");
			}
			break;
		}
		}
	}

	public void focusOnPoint(LatLonPoint point) {
		// Top padding is the title bar plus the address panel. Bottom padding is the cost text
		// plus the confirm button, and each hidden one counts as 50dp. For example, a title bar of
		// 150 px and an address panel of 300 px give a top of 450; if both bottom views are hidden
		// and 50dp converts to 150 px, the bottom is 300.
		int top = titleBar.getHeight() + addressLayout.getHeight();
		int buttonHeight;

		if (confirmButton.getVisibility() == View.VISIBLE) {
			// For a visible button its minimum height is used, not its measured height.
			buttonHeight = confirmButton.getMinHeight();
		}else
		{
			buttonHeight =Util.dip2px(getActivity(), 50);
		}
		int costHeight;
		if (aboutCostText.getVisibility() == View.VISIBLE) {
			costHeight = aboutCostText.getMinHeight();
		}else
		{
			costHeight =Util.dip2px(getActivity(), 50);
		}
		
		TLog.error("calculateZoomToSpanLevel："+buttonHeight+" "+costHeight);
		int bottom = costHeight + buttonHeight;
		
		if (addressMode == MODE_RECEIVER) {
			receiverLatLng = new LatLng(point.getLongitude(),
					point.getLatitude());
			// calculateZoomToSpanLevel returns a zoom level and centre that fit both points inside
			// the padding, with 100 px on the left and right. programmaticMove keeps the resulting
			// camera finish from geocoding.
			Pair pair = aMap.calculateZoomToSpanLevel(100, 100, top, bottom,
					receiverLatLng, senderLatLng);
			programmaticMove = true;
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
					(LatLng) pair.second, (Float) pair.first));
		} else if (addressMode == MODE_SENDER) {
			senderLatLng = new LatLng(point.getLongitude(), point.getLatitude());

			// Both points are fitted only when a receiver exists; otherwise the camera zooms to
			// level 14 on the sender alone.
			if (receiverLatLng != null) {
				Pair pair = aMap.calculateZoomToSpanLevel(100, 100, top,
						bottom, receiverLatLng, senderLatLng);
				programmaticMove = true;
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						(LatLng) pair.second, (Float) pair.first));
			} else {

				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						senderLatLng, 14.0F));
			}
		}
		// Markers are redrawn after the camera is set. A null receiver leaves the end marker as it
		// is.
		updateStartMarker(senderLatLng);
		updateEndMarker(receiverLatLng);

		// Consumed here so the next resume or show does not reframe again.
		if (needRefresh) {
			needRefresh = false;
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLocationEvent(UserLocationEvent event) {
		// Forwards the fix to the listener AMap gave in activate, which draws the location dot.
		if (event.getaMapLocation() != null) {
			if (this.locationListener != null)
				this.locationListener.onLocationChanged(event
						.getaMapLocation());
			// Only the first fix centres the camera, and it switches the style to
			// LOCATION_TYPE_SHOW, which does not follow later fixes. This animation does not set
			// programmaticMove, so its finish geocodes the location into the sender address unless
			// an address was chosen or the form is complete.
			if ((this.aMap != null) && (firstLocationPending)) {
				this.locationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
				this.aMap.setMyLocationStyle(locationStyle);
				firstLocationPending = false;
				this.aMap.animateCamera(CameraUpdateFactory
						.newLatLngZoom(new LatLng(event
								.getaMapLocation().getLatitude(),
								event.getaMapLocation()
										.getLongitude()), 14.0F));
			}
		}
	}

	/**
	 * Removes the old end marker and adds a new one; a null position leaves any existing marker in
	 * place.
	 */
	private void updateEndMarker(LatLng latLng) {
		if (latLng == null) {
			return;
		}
		if (this.endMarker != null) {
			this.endMarker.remove();
		}
		MarkerOptions options = new MarkerOptions();
		options.icon(BitmapDescriptorFactory
				.fromResource(R.mipmap.end_point));
		options.position(latLng);
		this.endMarker = this.aMap.addMarker(options);
	}

	/**
	 * Moves an existing start marker instead of re-adding it, and creates one only when none is
	 * present yet.
	 */
	private void updateStartMarker(LatLng latLng) {
		if (latLng == null) {
			return;
		} else if (this.startMarker != null
				&& this.startMarker.getPosition() != null) {
			this.startMarker.setPosition(latLng);
		} else {
			MarkerOptions options = new MarkerOptions();
			options.icon(BitmapDescriptorFactory
					.fromResource(R.mipmap.starting_point));
			options.position(latLng);
			this.startMarker = this.aMap.addMarker(options);
		}
	}

	@Override
	public void onCameraChange(CameraPosition camera) {
		// During a user drag the start marker tracks the map centre, but only while no address has
		// been chosen and the form is incomplete.
		if ((!programmaticMove) && (!formComplete) && (!addressChosen)) {
			updateStartMarker(camera.target);
		}
	}

	@Override
	public void onCameraChangeFinish(CameraPosition camera) {
		if (!programmaticMove) {
			// When a pan ends, the centre becomes the new sender point and its address is fetched
			// asynchronously; locationPending blocks confirm until the result comes back.
			if ((!formComplete) && (!addressChosen)) {
				locationPending = true;
				geocodeAction = ADDRESS_TYPE_SENDER;
				LatLonPoint point = ParamSigner.convertPoint(new LatLonPoint(
						camera.target.latitude, camera.target.longitude));
				senderLatLng = new LatLng(point.getLatitude(),
						point.getLongitude());
				senderPoint = new LatLonPoint(point.getLongitude(),
						point.getLatitude());
				RegeocodeQuery query = new RegeocodeQuery(point, 200f,
						GeocodeSearch.AMAP);
				geocodeSearch.getFromLocationAsyn(query);
			}
			// addressChosen is consumed by exactly one camera finish.
			if (addressChosen) {
				addressChosen = false;
			}
		} else {
			programmaticMove = false;
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
		// Cleared on every result, including failures, so confirm is enabled again even when the
		// lookup fails.
		locationPending = false;
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (regeocodeResult == null
					|| regeocodeResult.getRegeocodeAddress() == null) {
				return;
			}
			switch (geocodeAction) {
			case ADDRESS_TYPE_SENDER:
				String address = "";
				String street = TextUtils.isEmpty(regeocodeResult
						.getRegeocodeAddress().getTownship()) ? ""
						: regeocodeResult.getRegeocodeAddress().getTownship();
				String landmark = TextUtils.isEmpty(regeocodeResult
						.getRegeocodeAddress().getNeighborhood()) ? ""
						: regeocodeResult.getRegeocodeAddress()
								.getNeighborhood();
				String buildingName = TextUtils.isEmpty(regeocodeResult
						.getRegeocodeAddress().getBuilding()) ? ""
						: regeocodeResult.getRegeocodeAddress().getBuilding();
				// Builds the address from neighbourhood plus building, prefixed by the township.
				// For example, township "A", neighbourhood "" and building "B" give "AB". When
				// neighbourhood and building are both empty, the formatted address is used
				// instead.
				address = landmark + buildingName;
				if (TextUtils.isEmpty(address))
					address = regeocodeResult.getRegeocodeAddress()
							.getFormatAddress();
				else {
					address = street + address;
				}
				senderAddress = address;
				// The setText triggers afterTextChanged, so the new address is revalidated.
				deliveryText.setText(senderAddress);
				// A pan replaces the sender point, so any detail text from the sender page no
				// longer applies.
				senderDetail = "";

				break;
			case ADDRESS_TYPE_RECEIVER:
				Intent intent = new Intent(getActivity(),
						SetOrderInfoActivity.class);
				// Coordinates are sent as "longitude,latitude", the same form as the freight
				// request.
				orderInfo.dest_location = receiverLatLng.longitude + ","
						+ receiverLatLng.latitude;
				orderInfo.sender_location = senderLatLng.longitude + ","
						+ senderLatLng.latitude;
				orderInfo.sender_addr = senderAddress;
				orderInfo.recipients_addr = receiverAddress;
				// An empty or null detail is sent as an empty string.
				orderInfo.sender_addr_detail = TextUtils.isEmpty(senderDetail) ? ""
						: senderDetail;
				orderInfo.recipients_addr_detail = TextUtils
						.isEmpty(receiverDetail) ? "" : receiverDetail;
				orderInfo.recipients_name = receiverName;
				orderInfo.recipients_phone = receiverPhone;
				orderInfo.sender_name = senderName;
				orderInfo.sender_phone = senderPhone;
				intent.putExtra("order", orderInfo);
				startActivity(intent);
				break;
			}

		}
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// AMap passes its listener here; onLocationEvent pushes fixes through it while it is set.
		locationListener = onLocationChangedListener;
	}

	@Override
	public void deactivate() {
		// Once this is null, onLocationEvent stops forwarding fixes to the map.
		locationListener = null;
	}

	class NewsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The badge is shown only while the stored "news" property is true.
			if (!StringUtils.toBool(AppContext.getInstance().getProperty(
					"news")))
				return;
			newsImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		TLog.error("onPause ");
		paused = true;
		mapView.onPause();
		// Drops the map's location listener, so fixes that arrive while paused are not forwarded.
		deactivate();
	}

	private void validateForm() {
		// A matching sender and receiver phone only shows a toast; formComplete keeps its previous
		// value.
		if (!TextUtils.isEmpty(receiverPhone) && !TextUtils.isEmpty(senderPhone)
				&& receiverPhone.equals(senderPhone)) {
			AppToast.showShortText(getActivity(), "收件人电话和发件人电话不能是同一个哟!");
		} else {
			// The form is complete only when both address texts are non-blank, both points are
			// set, and both names and both phones are non-empty.
			if ((TextUtils.isEmpty(deliveryText.getText().toString().trim()))
					|| (TextUtils.isEmpty(receiveText.getText().toString()
							.trim())) || (senderLatLng == null)
					|| (receiverLatLng == null)
					|| (TextUtils.isEmpty(receiverName))
					|| (TextUtils.isEmpty(receiverPhone))
					|| (TextUtils.isEmpty(senderPhone))
					|| (TextUtils.isEmpty(senderName))) {
				formComplete = false;
				// The notice icon on the delivery text flags a missing sender name or phone.
				if (TextUtils.isEmpty(senderName)
						|| TextUtils.isEmpty(senderPhone)) {
					Drawable drawable = ContextCompat.getDrawable(getActivity(),
							R.mipmap.ic_address_notice);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					deliveryText.setCompoundDrawables(null, null, drawable,
							null);
				} else
					deliveryText.setCompoundDrawables(null, null, null, null);

			} else {
				formComplete = true;
				// Runs on every validation that passes, so each text change on a complete form
				// sends a new estimate request.
				requestFreightEstimate();
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results count. data and its "latlon_point" are then expected, since the
		// two address cases read from them directly.
		if (resultCode == Activity.RESULT_OK) {
			// The address pages return the point under "latlon_point". needRefresh makes onResume
			// reframe the map around it.
			pickedPoint = data.getParcelableExtra("latlon_point");
			needRefresh = true;
			switch (requestCode) {
			case REQUEST_DELIVERY_ADDRESS:
				senderLatLng = new LatLng(pickedPoint.getLongitude(),
						pickedPoint.getLatitude());
				senderName = data.getStringExtra("name");
				senderPhone = data.getStringExtra("phone");
				senderAddress = data.getStringExtra("address");
				senderDetail = data.getStringExtra("details_address");
				senderPoint = data.getParcelableExtra("latlon_point");
				if (TextUtils.isEmpty(senderName)
						|| TextUtils.isEmpty(senderPhone)) {
					Drawable drawable = ContextCompat.getDrawable(getActivity(),
							R.mipmap.ic_address_notice);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					deliveryText.setCompoundDrawables(null, null, drawable,
							null);
				} else
					deliveryText.setCompoundDrawables(null, null, null, null);
				deliveryText.setText(senderAddress + senderDetail);
				break;
			case REQUEST_RECEIVE_ADDRESS:
				receiverLatLng = new LatLng(pickedPoint.getLongitude(),
						pickedPoint.getLatitude());
				receiverName = data.getStringExtra("name");
				receiverPhone = data.getStringExtra("phone");
				receiverAddress = data.getStringExtra("address");
				receiverDetail = data.getStringExtra("details_address");
				receiverPoint = data.getParcelableExtra("latlon_point");
				receiveText.setText(receiverAddress + receiverDetail);
				if (TextUtils.isEmpty(receiverName)
						|| TextUtils.isEmpty(receiverPhone)) {
					Drawable drawable = ContextCompat.getDrawable(getActivity(),
							R.mipmap.ic_address_notice);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					receiveText.setCompoundDrawables(null, null, drawable, null);
				} else
					receiveText.setCompoundDrawables(null, null, null, null);
				break;
			// needRefresh is still set above, so the next resume or show reframes around the point
			// as the sender.
			case REQUEST_CLEAR_ORIGIN:
				if (pickedPoint != null) {
					addressMode = MODE_SENDER;
				}
				break;
			}

		}
	}

	private void requestFreightEstimate() {
		// The parameters are signed by ParamSigner.sign before sending; both LatLngs must be set,
		// which validateForm checks before calling this.
		Map<String, String> params = new HashMap<>();

		params.put("method", "api.fd.freight");
		params.put("token", AppContext.getInstance()
				.getProperty("user.token"));
		params.put("version", "v1_5");
		params.put("sender_location", senderLatLng.longitude + ","
				+ senderLatLng.latitude);
		params.put("dest_location", receiverLatLng.longitude + ","
				+ receiverLatLng.latitude);
		ApiManager.getInstance().getApiService()
				.getOrderFreight(ParamSigner.sign(params)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new BaseObserver<Response<OrderFreightEntity>>(getActivity()) {
					@Override
					public void onSuccess(Response<OrderFreightEntity> response) {
						if (response.isSuccess()) {
							if (response.result != null) {
								OrderFreightEntity result = response.result;
								// The amount and distance are kept in orderInfo, which is later
								// sent to the order page.
								orderInfo.total_amount = result.total_amount;
								orderInfo.distance = result.distance;
								if (confirmButton.getVisibility() == View.GONE)
									confirmButton.setVisibility(View.VISIBLE);
								String priceText = "预估 ¥ "+result.total_amount;
								SpannableString priceSpan = new SpannableString(priceText);
								// Sets the two-character prefix to 14dp; the true flag makes the
								// size use dip units.
								priceSpan.setSpan(new AbsoluteSizeSpan(14,true), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								aboutCostText.setVisibility(View.VISIBLE);
								aboutCostText.setText(priceSpan);
							}
						} else {
							// Falls back to a string resource when the server gives no message.
							if (TextUtils.isEmpty(response.message))
								AppToast.makeToast(getActivity(),
										R.string.error_send);
							else
								AppToast.makeToast(getActivity(),
										response.message);
						}
					}

					@Override
					public void onFailure(String message) {
						AppToast.makeToast(getActivity(), message);
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageChangedEvent(MessageEvent event) {
		if (!StringUtils.toBool(AppContext.getInstance().getProperty(
				"news")))
			return;
		// The event can arrive before bindView has found newsImage.
		if (newsImage != null)
			newsImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChooseCityEvent(CityEvent event) {
	}

	@Override
	public void bindView(View view) {
		super.bindView(view);
		// The drawer, title bar, back, news and right views belong to the host activity and are
		// shared with other pages, which is why onHiddenChanged reattaches their listeners.
		this.drawerLayout = getActivity().findViewById(R.id.drawerLayout);
		this.titleBar = getActivity().findViewById(R.id.title_bar);
		this.backImage = getActivity().findViewById(R.id.back_img);
		this.backImage.setOnClickListener(this);
		this.newsLayout = getActivity().findViewById(R.id.news_layout);
		this.newsLayout.setVisibility(View.VISIBLE);
		this.rightImage = getActivity().findViewById(R.id.right_img);
		this.rightImage.setVisibility(View.VISIBLE);
		this.rightImage.setOnClickListener(this);
		this.newsImage = getActivity().findViewById(R.id.news_img);
		this.addressLayout = view.findViewById(R.id.address_layout);
		this.deliveryText = view.findViewById(R.id.delivery_text);
		// Both address texts are watched, so a text change from code or from input revalidates the
		// form.
		this.deliveryText.addTextChangedListener(this);
		this.deliveryAddressLayout = view
				.findViewById(R.id.delivery_address_layout);
		this.deliveryAddressLayout.setOnClickListener(this);
		this.receiveText = view.findViewById(R.id.receive_text);
		this.receiveText.addTextChangedListener(this);
		this.receiveText.setOnClickListener(this);
		this.locationButton = view.findViewById(R.id.location_btn);
		this.locationButton.setOnClickListener(this);
		this.confirmButton = view.findViewById(R.id.confirm_btn);
		this.confirmButton.setOnClickListener(this);
		this.aboutCostText = view.findViewById(R.id.about_cost_text);
		this.mapView = view.findViewById(R.id.amap_view);
	}

	private void initMap() {
		if (this.aMap == null){
			this.aMap = this.mapView.getMap();
		}
		this.aMap.getUiSettings().setMyLocationButtonEnabled(false);
		// Location comes from this fragment's activate/deactivate and onLocationEvent rather than
		// from the map's own locator.
		this.aMap.setLocationSource(this);
		this.aMap.setMyLocationEnabled(true);
		this.aMap.setOnCameraChangeListener(this);
		this.aMap.getUiSettings().setGestureScaleByMapCenter(true);
		this.aMap.getUiSettings().setCompassEnabled(false);
		this.aMap.getUiSettings().setZoomControlsEnabled(false);
		// A negative margin places the map logo below the visible edge.
		this.aMap.getUiSettings().setLogoBottomMargin(-100);
		// Results for pans and for confirm both come back to onRegeocodeSearched.
		this.geocodeSearch = new GeocodeSearch(getActivity());
		this.geocodeSearch.setOnGeocodeSearchListener(this);
		this.locationStyle = new MyLocationStyle();
		// A fully transparent stroke and fill hide the accuracy circle, leaving only the location
		// icon.
		this.locationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		this.locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		this.locationStyle
				.myLocationIcon(BitmapDescriptorFactory
						.fromResource(R.mipmap.location));
		this.aMap.setMyLocationStyle(locationStyle);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
}
