/*
 * Lists saved addresses and gives each bound row two actions. Tapping the row opens
 * FragmentDetailsActivity with that address for editing. The delete text asks for confirmation,
 * then deleteAddress sends a signed api.fd.addressdel request. The adapter never removes the row
 * itself; it only posts an event once the server accepts the deletion.
 */
package com.dordarix.bycar.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.framewok.base.BaseViewHolder;
import com.android.framewok.util.AlertDialogHelper;
import com.android.framewok.util.AppToast;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.AddressInfo;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.common.net.rx.BaseObserver;
import com.dordarix.bycar.common.net.rx.ProgressTransformer;
import com.dordarix.bycar.event.DeleteAddressEvent;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.util.ParamSigner;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Saved addresses in manage mode: a row opens the edit form (display type 41 with the "address"
 * extra), its delete text removes the address on the server and posts DeleteAddressEvent.
 */
public class ManageAddressAdapter extends CommonAddressAdapter2 {

    /**
     * A null list leaves the adapter empty; otherwise the elements are added to the base list, so
     * the same AddressInfo objects are shared with the caller.
     */
    public ManageAddressAdapter(Context context, int type, List<AddressInfo> items) {
        super(context);
        setType(type);
        if (items != null) {
            getItems().addAll(items);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_manage_address;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        // The base class binds the row first; this override only adds the click handling.
        super.convert(holder, position);
        // Clearing latLonPoint below changes the shared list item itself, so the field stays null
        // for any later reader of that object.
        final AddressInfo address = getItems().get(position);
        // LatLonPoint cannot be serialized; the edit form rebuilds it from location.
        address.latLonPoint = null;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FragmentDetailsActivity.class);
                intent.putExtra("title", "编辑地址");
                intent.putExtra("address", address);
                intent.putExtra("BUNDLE_KEY_DISPLAY_TYPE", 41);
                context.startActivity(intent);
            }
        });
        holder.findView(R.id.delete_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button deletes; the cancel listener is empty.
                AlertDialogHelper.getInstance(context).showDialog("是", "否", "", "确定删除此地址？",
                        new AlertDialogHelper.OnOkClickListener() {
                            @Override
                            public void onOkClick() {
                                deleteAddress(address);
                            }
                        }, new AlertDialogHelper.OnCancelClickListener() {
                            @Override
                            public void onCancelClick() {
                            }
                        });
            }
        });
    }

    /**
     * Builds the request parameters, signs them with ParamSigner, and subscribes with a progress
     * dialog tied to the hosting activity.
     */
    private void deleteAddress(final AddressInfo address) {
        Map<String, String> map = new HashMap<>();
        map.put("addr_id", address.addr_id);
        map.put("method", "api.fd.addressdel");
        // The saved user token; null if none is stored.
        map.put("token", AppContext.getInstance().getProperty("user.token"));
        map.put("version", "v1_5");
        // context must be an RxAppCompatActivity here, or the cast throws ClassCastException.
        ApiManager.getInstance().getApiService().deleteAddress(ParamSigner.sign(map))
                .compose(new ProgressTransformer<Response>().forActivity((RxAppCompatActivity) context))
                .subscribe(new BaseObserver<Response>(context) {
                    @Override
                    public void onSuccess(Response response) {
                        // A refusal by the server still arrives as onSuccess with isSuccess false;
                        // its message is shown, or the generic failed text when the message is
                        // empty.
                        if (response.isSuccess()) {
                            EventBus.getDefault().post(new DeleteAddressEvent(address));
                        } else {
                            AppToast.makeToast(context, TextUtils.isEmpty(response.message) ? context.getString(R.string.failed) : response.message);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // BaseObserver's error text is shown as it is.
                        AppToast.makeToast(context, msg);
                    }
                });
    }
}
