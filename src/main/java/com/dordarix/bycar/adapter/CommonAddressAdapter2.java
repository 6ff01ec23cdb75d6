/*
 * Shows AddressInfo rows in one of two modes picked by type, and turns a tap on a row into the
 * result of the hosting Activity. The click handler reads back the texts bound in convert, so what
 * a row shows is what it returns. setType should be called before the rows are bound.
 */
package com.dordarix.bycar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.services.core.LatLonPoint;
import com.android.framewok.base.BaseRecyclerAdapter;
import com.android.framewok.base.BaseViewHolder;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.AddressInfo;

public class CommonAddressAdapter2 extends BaseRecyclerAdapter<AddressInfo> {

    /**
     * Display mode: 0 shows the title over the address, and 1 shows the address as the title with
     * the contact name and phone below it.
     */
    private int type = 0;

    public CommonAddressAdapter2(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.adapter_common_address;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {

        final AppCompatTextView title = holder.findView(R.id.common_address_title);
        final AppCompatTextView details = holder.findView(R.id.common_address_details);
        final AppCompatTextView linkman = holder.findView(R.id.common_address_linkman);
        final AppCompatTextView phone = holder.findView(R.id.common_address_phone);
        View linkmanLayout = holder.findView(R.id.linkman_layout);

        final AddressInfo address = getItems().get(position);

        if (getType() == 0) {
            linkmanLayout.setVisibility(View.GONE);
            details.setVisibility(View.VISIBLE);
            title.setText(address.title);
            details.setText(address.address);
            // Cleared because the click handler sends these texts as name and phone, and a reused
            // view would otherwise return the previous row's contact.
            linkman.setText("");
            phone.setText("");
        } else if (getType() == 1) {
            details.setVisibility(View.GONE);
            linkmanLayout.setVisibility(View.VISIBLE);
            title.setText(address.address);
            linkman.setText(address.uname);
            phone.setText(address.phone);
            // location is stored as "longitude,latitude"
            if (!TextUtils.isEmpty(address.location)) {
                // Stored on the bean so the click handler can send it as the latlon_point extra.
                // An empty location leaves any earlier value in place.
                address.latLonPoint =
                        new LatLonPoint(Double.parseDouble(address.location.split(",")[0]),
                                Double.parseDouble(address.location.split(",")[1]));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // In mode 0 the address extra is the title and name and phone are empty. In mode 1
                // it is the address text.
                intent.putExtra("address", title.getText().toString());
                intent.putExtra("details_address", address.detail);
                intent.putExtra("name", linkman.getText().toString());
                intent.putExtra("phone", phone.getText().toString());
                intent.putExtra("latlon_point", address.latLonPoint);

                // The context must be an Activity: the result goes to whoever started it, and then
                // the screen closes.
                Activity activity = (Activity) context;
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
