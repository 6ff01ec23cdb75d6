/*
 * Collects an address, its coordinates and a contact's name and phone, then hands them back to the
 * calling activity as a result. bindView and setListeners prepare the form from the host intent's
 * "title", "choose_address_entity" and "location" extras, then start loading saved addresses into
 * the list. The address and coordinates come back from SearchAddressActivity through
 * onActivityResult. The contact comes from the system picker through handleContactResult. Tapping
 * the host's right_text runs onClick, which checks the form and, when it is complete, returns five
 * extras with RESULT_OK and finishes.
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
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.amap.api.services.core.LatLonPoint;
import com.android.framewok.util.AppToast;
import com.android.framewok.util.Util;
import com.github.jdsjlzx.recyclerview.LuRecyclerView;
import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.adapter.CommonAddressAdapter2;
import com.dordarix.bycar.base.BaseFragment;
import com.dordarix.bycar.bean.AddressInfo;
import com.dordarix.bycar.bean.CommonListResponse;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.consumer.ui.SearchAddressActivity;
import com.dordarix.bycar.event.UserEvent;
import com.dordarix.bycar.util.ParamSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：选择参数地址的fragment
 */

public class ChooseAddressFragment extends BaseFragment implements View.OnClickListener {

    //选取联系人
    private static final int REQUEST_PICK_CONTACT = 0;

    /**
     * Request code for the READ_CONTACTS prompt made in chooseLinkman.
     */
    private static final int REQUEST_CONTACTS_PERMISSION = 12;
    /**
     * Request code for SearchAddressActivity; onActivityResult uses it to tell that result apart
     * from the contact picker's, which uses 0.
     */
    private static final int REQUEST_CHOOSE_ADDRESS = 1002;
    /**
     * Coordinates returned with the form. They are set from the "location" extra and replaced by
     * each address search result, and onClick refuses to return anything while they are null.
     */
    private LatLonPoint location;
    /**
     * Title from the host intent; its first two characters prefix the labels and hints, and the
     * whole title is passed on to the address search.
     */
    private String pageTitle;

    @BindView(R.id.name)
    AppCompatEditText linkmanName;
    @BindView(R.id.phone)
    AppCompatEditText linkmanPhone;
    @BindView(R.id.common_address_details_text)
    AppCompatEditText detailsAddressEditor;
    @BindView(R.id.common_address_text)
    AppCompatTextView addressText;
    @BindView(R.id.address_list_title)
    AppCompatTextView addressListTitleText;
    @BindView(R.id.address_title_text)
    AppCompatTextView addressTitleText;
    @BindView(R.id.recycler_view)
    LuRecyclerView recyclerView;
    /**
     * Holds the saved addresses; the LuRecyclerViewAdapter below wraps it and is what the list is
     * given, so items are set on this one.
     */
    private CommonAddressAdapter2 addressAdapter;
    private LuRecyclerViewAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choose_address;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // right_text lives in the host activity's layout, not this fragment's, so it is looked up
        // there; it serves as the confirm button handled in onClick.
        TextView rightText = getActivity().findViewById(R.id.right_text);
        rightText.setOnClickListener(this);
        pageTitle = getActivity().getIntent().getStringExtra("title");
        // The name field takes focus first so typing starts there.
        linkmanName.setFocusable(true);
        linkmanName.setFocusableInTouchMode(true);
        linkmanName.requestFocus();
        // With no title, the layout's own label and hints are left as they are.
        if (!TextUtils.isEmpty(pageTitle)) {
            // A one-character title is used whole.
            String prefix = pageTitle.substring(0, Math.min(2, pageTitle.length()));
            addressTitleText.setText(prefix + "地址：");
            addressText.setHint("请输入" + prefix + "地址");
            linkmanName.setHint("输入" + prefix + "人姓名");
            linkmanPhone.setHint("输入" + prefix + "人联系方式");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list and its heading start GONE so they take no space until loadAddressList has
        // items to show.
        addressListTitleText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        addressAdapter = new CommonAddressAdapter2(getActivity());
        // Type 1 shows each saved address with its contact and returns its coordinates when picked.
        addressAdapter.setType(1);
        adapter = new LuRecyclerViewAdapter(addressAdapter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        // When an existing entry is passed in, the form is prefilled from it; coordinates are not
        // read from it, so confirming still needs the "location" extra or a new search.
        AddressInfo addressInfo = (AddressInfo) getActivity().getIntent().getSerializableExtra("choose_address_entity");
        if (addressInfo != null) {
            addressText.setText(addressInfo.address);
            linkmanName.setText(addressInfo.linkman);
            linkmanPhone.setText(addressInfo.phone);
            detailsAddressEditor.setText(addressInfo.detail);
        }
        location = getActivity().getIntent().getParcelableExtra("location");
        loadAddressList();
    }

    /**
     * 从本地选取联系人
     */

    @OnClick(R.id.choose_linkman_img)
    public void chooseLinkman() {
        // Below Android M the permission is granted at install, so the picker opens directly;
        // otherwise a missing READ_CONTACTS is requested and the picker does not open on this tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS_PERMISSION);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            // The picked contact comes back to onActivityResult under code 0.
            startActivityForResult(intent, REQUEST_PICK_CONTACT);
        }
    }

    /**
     * 选择地址
     */
    @OnClick(R.id.common_address_text)
    public void chooseAddress() {
        // The title goes into the intent extras so the search screen can label itself the same
        // way; the same bundle is also given as the start options.
        Intent intent = new Intent(getActivity(), SearchAddressActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", pageTitle);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CHOOSE_ADDRESS, bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CONTACTS_PERMISSION:
                //读取联系人权限
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_text:
                // Address, name and phone must be non-blank after trimming, and coordinates must
                // be set; the detail field is optional and may be returned empty.
                if (TextUtils.isEmpty(addressText.getText().toString().trim()) || TextUtils.isEmpty(linkmanName.getText().toString().trim())
                        || TextUtils.isEmpty(linkmanPhone.getText().toString().trim()) || location == null) {
                    // Without a title the hint names no side; a one-character title is used whole.
                    AppToast.makeToast(getActivity(), "请填写" + (TextUtils.isEmpty(pageTitle) ? "" : pageTitle.substring(0, Math.min(2, pageTitle.length()))) + "信息");
                } else {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("address", addressText.getText().toString().trim());
                    mIntent.putExtra("details_address", detailsAddressEditor.getText().toString().trim());
                    mIntent.putExtra("latlon_point", location);
                    mIntent.putExtra("name", linkmanName.getText().toString().trim());
                    mIntent.putExtra("phone", linkmanPhone.getText().toString().trim());
                    // The caller reads address, details_address, latlon_point, name and phone from
                    // this intent; finishing right after hands them back.
                    getActivity().setResult(Activity.RESULT_OK, mIntent);
                    getActivity().finish();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or search, or one with no data, leaves the form as it was.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_CONTACT:
                handleContactResult(data);
                break;
            case REQUEST_CHOOSE_ADDRESS:
                // Name and phone from the search result overwrite the fields only when present, so
                // a contact picked earlier survives a search that returns none.
                if (!TextUtils.isEmpty(data.getStringExtra("name"))) {
                    linkmanName.setText(data.getStringExtra("name"));
                }
                if (!TextUtils.isEmpty(data.getStringExtra("phone"))) {
                    linkmanPhone.setText(data.getStringExtra("phone"));
                }
                // Address and coordinates are always replaced, so a result without latlon_point
                // sets location to null and onClick refuses until another search sets it.
                addressText.setText(data.getStringExtra("address"));
                location = data.getParcelableExtra("latlon_point");
                break;
        }

    }

    /**
     * 获取常用地址
     */
    private void loadAddressList() {
        // The request carries the method name, the user token from AppContext and the version;
        // ParamSigner.sign turns this map into what getAddressList is given.
        Map<String, String> params = new HashMap<>();
        params.put("method", "api.fd.addresslist");
        params.put("token", AppContext.getInstance().getProperty("user.token"));
        params.put("version", "v1_5");
        ApiManager.getInstance().getApiService().getAddressList(ParamSigner.sign(params))
                .compose(new ProgressTransformer().forFragment(this))
                .subscribe(new BaseObserver<CommonListResponse<AddressInfo>>(getActivity()) {
                    @Override
                    public void onSuccess(CommonListResponse<AddressInfo> response) {
                        // A failed response or a null list hides the list; an empty list is still
                        // stored in the adapter but hidden. INVISIBLE, unlike the initial GONE,
                        // keeps the space reserved.
                        if (response.isSuccess() && response.result.list != null) {
                            ArrayList<AddressInfo> addressInfos = (ArrayList<AddressInfo>) response.result.list;
                            addressAdapter.setItems(addressInfos);
                            if (addressInfos.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                addressListTitleText.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView.setVisibility(View.INVISIBLE);
                                addressListTitleText.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            recyclerView.setVisibility(View.INVISIBLE);
                            addressListTitleText.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(String message) {

                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment pauses, which includes opening the contact
        // picker or the search screen.
        hideKeyboard();
    }

    /**
     * Runs on every edit of the phone field but checks only when the trimmed text is exactly 11
     * characters. For example, 11 digits are checked, while "138 0000 0000" (13 characters with
     * inner spaces) or 10 digits are not, so no toast shows for them.
     */
    @OnTextChanged(value = R.id.phone, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence text, int start,
                       int before, int count) {
        //注册手机号文本变化监听
        if (text.length() > 0 && text.toString().trim().length() == 11) {
            if (!Util.isMobileNO(text.toString().trim())) {
                //如果不是手机号格式
                AppToast.showShortText(getActivity(), getString(R.string.hint_input_correct_phone));
            } else {
                // A valid number clears any error shown on the field.
                linkmanPhone.setError(null);
            }
        }
    }

    /**
     * 处理选取联系人回来的数据
     *
     * @param data
     */
    private void handleContactResult(Intent data) {

        // Reads the picked contact's display name and id from the returned URI, then every phone
        // row with that contact id, and fills the form from them.
        String nameResult = null;
        String phoneResult = null;
        Cursor cursor = null;
        Cursor phones = null;
        try {
            ContentResolver cr = getActivity().getContentResolver();
            cursor = cr.query(data.getData(),
                    null, null, null, null);
            // If the cursor is empty, moveToFirst fails and the getString below throws
            // CursorIndexOutOfBoundsException, which ends in the toast.
            cursor.moveToFirst();
            // 取得联系人姓名
            int nameFieldColumnIndex = cursor
                    .getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
            nameResult = cursor.getString(nameFieldColumnIndex);
            // 取得电话号码
            String contactId = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
            // The id is joined into the selection text, and each number found for it is collected
            // below.
            phones = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                            + contactId, null, null);
            List<String> phoneNumbers = new ArrayList<>();
            while (phones.moveToNext()) {
                // phoneResult keeps the last raw number, while the list stores each number trimmed
                // with spaces removed but dashes kept.
                phoneResult = phones
                        .getString(phones
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                phoneNumbers.add(phoneResult.trim().replace(" ", ""));
            }
            //设置联系人姓名
            linkmanName.setText(nameResult);
            linkmanName.setSelection(nameResult.length());
            // With one number, phoneResult is that number and normalizePhone also strips its
            // dashes; with none, the phone field is left unchanged.
            if (phoneNumbers.size() == 1) {
                //如果只有一条手机号，则直接设置
                linkmanPhone.setText(normalizePhone(phoneResult));
                linkmanPhone.setSelection(linkmanPhone.getText().toString().length());
            } else if (phoneNumbers.size() > 1) {
                //手机号大于 1 条，则让用户选取
                String[] items = new String[phoneNumbers.size()];
                for (int i = 0; i < phoneNumbers.size(); i++) {
                    items[i] = phoneNumbers.get(i);
                }
                // The dialog lists the space-stripped numbers, and the chosen one is normalized
                // again to drop dashes.
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                mBuilder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        linkmanPhone.setText(normalizePhone(phoneNumbers.get(which)));
                        linkmanPhone.setSelection(linkmanPhone.getText().toString().length());
                    }
                });
                // The choice dialog is shown while the cursors are closed in finally, which is
                // fine because phoneNumbers already holds copied strings.
                mBuilder.create().show();
            }
        } catch (CursorIndexOutOfBoundsException e) {
            // Both catches show the same toast; the general one also covers a null cursor or a
            // failed query.
            AppToast.showLongText(getActivity(), "选取失败，请打开读取通讯录权限，也可手动输入");
        } catch (Exception e) {
            e.printStackTrace();
            AppToast.showLongText(getActivity(), "选取失败，请打开读取通讯录权限，也可手动输入");
        } finally {
            // Both cursors are closed on every path; either may still be null if the query before
            // it threw.
            if (phones != null) {
                phones.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Drops outer whitespace, spaces and hyphens only; for example " 138-0000 0000 " becomes
     * "13800000000", while a leading "+" stays.
     */
    private String normalizePhone(String telephone) {
        return telephone.trim().replace(" ", "").replace("-", "");
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserChangedEvent(UserEvent event) {
        // Runs on the main thread because it touches views; the list reloads only while isVisible
        // is set, so the event has no effect otherwise.
        if (isVisible) {
            loadAddressList();
        }
    }
}
