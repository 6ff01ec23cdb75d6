/*
 * Form for a contact name, phone, address and detail line, used to create an address or, when the
 * host activity's intent carries an "address" extra, to edit that one. bindView picks the mode and
 * wires the activity's right_text button to saveAddress or updateAddress. The address text and its
 * LatLonPoint come back from SearchAddressActivity, and name and phone can also be filled from a
 * picked device contact; both arrive through onActivityResult. Saving checks the fields, sends the
 * parameters through ApiManager, and on success posts an AddressInfoEvent on EventBus and finishes
 * the activity.
 */
package com.dordarix.bycar.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.services.core.LatLonPoint;
import com.android.framewok.util.AppToast;
import com.android.framewok.util.ProgessDialogHelper;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.bean.AddressInfo;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.consumer.ui.SearchAddressActivity;
import com.dordarix.bycar.event.AddressInfoEvent;
import com.dordarix.bycar.util.RequestParams;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Description： 添加地址
 */
public class AddAddressFragment extends BaseFragment {

    @BindView(R.id.name)
    AppCompatEditText nameText;
    @BindView(R.id.phone)
    AppCompatEditText phoneText;
    @BindView(R.id.common_address_text)
    AppCompatTextView commonAddressText;
    @BindView(R.id.common_address_details_text)
    AppCompatEditText commonAddressDetailsText;

    /**
     * Non-null only in edit mode: set once in bindView from the intent extra, then used for
     * addr_id and for the event posted after an edit.
     */
    private AddressInfo addressInfo;
    /**
     * The two activity request codes must differ so that the switch in onActivityResult can route
     * each result; the permission code is matched on its own in onRequestPermissionsResult.
     */
    private final static int REQUEST_CONTACTS_PERMISSION = 12;
    private final static int REQUEST_PICK_CONTACT = 0;
    private final static int REQUEST_SEARCH_ADDRESS = 1002;
    /**
     * Coordinates of the chosen address. Both save paths refuse to send while it is null, and each
     * address search that returns replaces it.
     */
    private LatLonPoint latLonPoint;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_address;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // The host activity's intent sets the mode: a serializable "address" extra means edit, and
        // its absence means create.
        addressInfo = (AddressInfo) getActivity().getIntent().getSerializableExtra("address");
        // The save button is part of the activity's layout, not this fragment's view, so it is
        // found through getActivity().
        TextView rightText = getActivity().findViewById(R.id.right_text);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressInfo != null) {
                    updateAddress();
                } else saveAddress();
            }
        });

        // Edit mode fills the form from the stored record. latLonPoint is rebuilt from the stored
        // location string, so if that yields a point, an unchanged address passes the null check
        // without a new search.
        if (addressInfo != null) {
            nameText.setText(addressInfo.uname);
            phoneText.setText(addressInfo.phone);
            commonAddressText.setText(addressInfo.address);
            commonAddressDetailsText.setText(addressInfo.addr_detail);
            latLonPoint = addressInfo.getLatLonPoint(addressInfo.location);
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
    }

    @OnClick(R.id.common_address_text)
    public void chooseCommonAddress() {
        // Opens the address search; its result returns to onActivityResult under
        // REQUEST_SEARCH_ADDRESS.
        Intent intent = new Intent(getActivity(), SearchAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", "添加地址");
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_SEARCH_ADDRESS,bundle);
    }


    @OnClick(R.id.choose_linkman_img)
    public  void chooseLinkman() {
        // Below API 23 permissions are granted at install, so the picker opens at once. On newer
        // versions without READ_CONTACTS, this tap only requests the permission, and the picker
        // opens on a later tap once the permission is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                            Manifest.permission.READ_CONTACTS},
                    REQUEST_CONTACTS_PERMISSION);
        } else  {
            // ACTION_PICK on the contacts URI returns the chosen contact's URI as the result
            // intent's data, which handlePickedContact reads.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    ContactsContract.Contacts.CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK_CONTACT);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the form stays unchanged.
        if (resultCode == Activity.RESULT_OK && data != null)
            switch (requestCode) {
                case REQUEST_PICK_CONTACT:
                    handlePickedContact(data);
                    break;
                case REQUEST_SEARCH_ADDRESS:
                    // Name and phone from the search overwrite the fields only when non-empty, so
                    // a contact picked earlier survives a search that returns neither. The address
                    // text is always replaced.
                    if (!TextUtils.isEmpty(data.getStringExtra("name")))
                        nameText.setText(data.getStringExtra("name"));

                    if (!TextUtils.isEmpty(data.getStringExtra("phone")))
                        phoneText.setText(data.getStringExtra("phone"));

                    commonAddressText.setText(data.getStringExtra("address"));
                    // If the extra is missing this becomes null, and saving then stops with the
                    // coordinates toast until another search supplies a point.
                    latLonPoint = data.getParcelableExtra("latlon_point");
                default:
                    break;
            }
    }

    private void saveAddress() {
        // Checks run in order and stop at the first failure. For example, with a name but a blank
        // phone, the phone field gets focus and an error and nothing is sent. The detail line is
        // not checked, so it may be empty.
        if (TextUtils.isEmpty(nameText.getText().toString())) {
            nameText.requestFocus();
            nameText.setError("请输入姓名");
        } else if (TextUtils.isEmpty(phoneText.getText().toString())) {
            phoneText.requestFocus();
            phoneText.setError("请输入联系方式");
        } else if (TextUtils.isEmpty(commonAddressText.getText().toString())) {
            commonAddressText.requestFocus();
            commonAddressText.setError("请输入地址");
        } else if (latLonPoint == null) {
            AppToast.makeToast(getActivity(), "未获取到当前地址经纬度，请重新选择");
        } else {

            AddressInfo address = new AddressInfo();

            // Each parameter goes in through RequestParams' static put, and getParams() gathers
            // them for the request below.
            RequestParams.put("uname", nameText.getText().toString());
            RequestParams.put("phone", phoneText.getText().toString());
            RequestParams.put("address", commonAddressText.getText().toString());
            RequestParams.put("detail", commonAddressDetailsText.getText().toString());
            // The point's two fields in order; the address pages keep longitude first ("116.4,39.9").
            RequestParams.put("location", latLonPoint.getLatitude() + "," + latLonPoint.getLongitude());
            // This form always sends is_default as "2"; the method value selects the add endpoint.
            RequestParams.put("is_default", "2");
            RequestParams.put("method", "api.fd.addressadd");
            // The session token is read from the stored "user.token" property on every save.
            RequestParams.put("token", AppContext.getInstance().getProperty("user.token"));

            ApiManager.getInstance().getApiService()
                    .saveAddress(RequestParams.getParams())
                    .compose(new ProgressTransformer().<Response>forFragment(this))
                    .subscribe(new BaseObserver<Response>(getActivity()) {
                        @Override
                        public void onSuccess(Response response) {
                            // A delivered response can still report failure. In that case its
                            // message is shown and the screen stays open for correction.
                            if (response.isSuccess()) {
                                // The event is posted before finish(), and the progress dialog is
                                // dismissed explicitly before the activity closes.
                                EventBus.getDefault().post(new AddressInfoEvent(address));
                                ProgessDialogHelper.getInstance(getActivity()).dismissProgressDialog();
                                getActivity().finish();
                            } else AppToast.showShortText(getActivity(), response.message);
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    });
        }
    }

    private void updateAddress() {
        if (TextUtils.isEmpty(nameText.getText().toString())) {
            nameText.requestFocus();
            nameText.setError("请输入姓名");
        } else if (TextUtils.isEmpty(phoneText.getText().toString())) {
            phoneText.requestFocus();
            phoneText.setError("请输入联系方式");
        } else if (TextUtils.isEmpty(commonAddressText.getText().toString())) {
            commonAddressText.requestFocus();
            commonAddressText.setError("请输入地址");
        } else if (latLonPoint == null) {
            AppToast.makeToast(getActivity(), "未获取到当前地址经纬度，请重新选择");
        } else {
            // addr_id identifies the record being edited. The other fields mirror saveAddress, and
            // method names the edit endpoint.
            RequestParams.put("addr_id", addressInfo.addr_id);
            RequestParams.put("uname", nameText.getText().toString());
            RequestParams.put("phone", phoneText.getText().toString());
            RequestParams.put("address", commonAddressText.getText().toString());
            RequestParams.put("detail", commonAddressDetailsText.getText().toString());
            RequestParams.put("location", latLonPoint.getLatitude() + "," + latLonPoint.getLongitude());
            RequestParams.put("is_default", "2");
            RequestParams.put("method", "api.fd.addressedit");
            RequestParams.put("token", AppContext.getInstance().getProperty("user.token"));

            ApiManager.getInstance().getApiService()
                    .editAddress(RequestParams.getParams())
                    .compose(new ProgressTransformer().<Response>forFragment(this))
                    .subscribe(new BaseObserver<Response>(getActivity()) {
                        @Override
                        public void onSuccess(Response response) {
                            if (response.isSuccess()) {
                                // The event carries the addressInfo loaded in bindView, not an
                                // object built from the form's new values.
                                EventBus.getDefault().post(new AddressInfoEvent(addressInfo));
                                ProgessDialogHelper.getInstance(getActivity()).dismissProgressDialog();
                                getActivity().finish();
                            } else AppToast.showShortText(getActivity(), response.message);
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    });
        }
    }

    /**
     * Reads the picked contact's display name and all of its phone numbers with spaces removed,
     * then fills the fields. One number is filled directly, several open a chooser, and none
     * leaves the phone field as it was.
     */
    private void handlePickedContact(Intent data) {
        final List<String> numbers;
        Cursor cursor = null;
        Cursor phones = null;
        try {
            ContentResolver contentResolver = getActivity().getContentResolver();
            // data.getData() is the contact URI returned by the picker. If the query returns a
            // null cursor, the resulting exception lands in the generic catch.
            cursor = contentResolver.query(data.getData(), null, null, null,
                    null);
            // An empty result makes the next getString throw CursorIndexOutOfBoundsException,
            // which the first catch reports as a failed pick.
            cursor.moveToFirst();
            // 获取联系人姓名
            String name = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // 获取联系人的ID
            String contactId = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            // 查询联系人的号码

            phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + contactId
                    , null, null);
            // number keeps the last value read, so with exactly one row it equals numbers.get(0),
            // which the single-number branch relies on.
            String number = null;
            numbers = new ArrayList<String>();
            while (phones.moveToNext()) {
                number = phones.getString(phones
                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // For example, "123 456 7890" is stored as "1234567890".
                numbers.add(number.trim().replace(" ", ""));  //去除空格
            }

            nameText.setText(name);
            nameText.setSelection(name.length());

            if (numbers.size() == 1) {
                phoneText.setText(number.trim().replace(" ", ""));
                phoneText.setSelection(numbers.get(0).length());
            } else if (numbers.size() > 1) {
                // The list is copied into an array because setItems takes an array. The tapped
                // index "which" maps straight back into numbers.
                String[] items = new String[numbers.size()];
                for (int i = 0; i < numbers.size(); i++) {
                    items[i] = numbers.get(i);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        phoneText.setText(numbers.get(which));
                        phoneText.setSelection(numbers.get(which).length());
                    }
                });
                builder.create().show();
            }

        } catch (CursorIndexOutOfBoundsException e) {
            AppToast.showLongText(getActivity(), "选取失败，请打开读取通讯录权限，也可手动输入");
        } catch (Exception e) {
            e.printStackTrace();
            AppToast.showLongText(getActivity(), "选取失败，请打开读取通讯录权限，也可手动输入");
        } finally {
            // Both cursors are closed whatever happened above; either may still be null if an
            // earlier step failed.
            if (phones != null)
                phones.close();
            if (cursor != null)
                cursor.close();
        }
    }
}
