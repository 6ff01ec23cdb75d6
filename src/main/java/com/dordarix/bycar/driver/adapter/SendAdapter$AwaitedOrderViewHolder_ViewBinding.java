/*
 * Connects a SendAdapter.AwaitedOrderViewHolder to its inflated row layout. The constructor keeps
 * the holder and assigns each of its twenty view fields from source by id. unbind sets every one
 * of them back to null and drops the holder. The row holds two parallel sets of text views, a
 * compact set with the info prefix and a detail set. It also holds the navigation icon, the order
 * button, and the container and header views whose visibility and backgrounds SendAdapter
 * switches.
 */
package com.dordarix.bycar.driver.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class SendAdapter$AwaitedOrderViewHolder_ViewBinding<T extends SendAdapter.AwaitedOrderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SendAdapter$AwaitedOrderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup searches source for the id and checks that the view has the given class. When
    // the view is missing or of another type, it fails with the quoted field name in its message.
    target.infoFreight = Utils.findRequiredViewAsType(source, R.id.info_freight, "field 'infoFreight'", TextView.class);
    target.infoOriginatorAddress = Utils.findRequiredViewAsType(source, R.id.info_originator_address, "field 'infoOriginatorAddress'", TextView.class);
    target.infoAddresseeAddress = Utils.findRequiredViewAsType(source, R.id.info_addressee_address, "field 'infoAddresseeAddress'", TextView.class);
    target.infoTakeTime = Utils.findRequiredViewAsType(source, R.id.info_take_time, "field 'infoTakeTime'", TextView.class);
    target.infoGoodsName = Utils.findRequiredViewAsType(source, R.id.info_goods_name, "field 'infoGoodsName'", TextView.class);
    target.infoGoodsWeight = Utils.findRequiredViewAsType(source, R.id.info_goods_weight, "field 'infoGoodsWeight'", TextView.class);
    target.infoGoodsValue = Utils.findRequiredViewAsType(source, R.id.info_goods_value, "field 'infoGoodsValue'", TextView.class);
    target.freight = Utils.findRequiredViewAsType(source, R.id.freight, "field 'freight'", TextView.class);
    target.originatorAddress = Utils.findRequiredViewAsType(source, R.id.originator_address, "field 'originatorAddress'", TextView.class);
    target.addresseeAddress = Utils.findRequiredViewAsType(source, R.id.addressee_address, "field 'addresseeAddress'", TextView.class);
    target.takeTime = Utils.findRequiredViewAsType(source, R.id.take_time, "field 'takeTime'", TextView.class);
    target.goodsName = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'goodsName'", TextView.class);
    target.goodsWeight = Utils.findRequiredViewAsType(source, R.id.goods_weight, "field 'goodsWeight'", TextView.class);
    target.goodsValue = Utils.findRequiredViewAsType(source, R.id.goods_value, "field 'goodsValue'", TextView.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", ImageView.class);
    // The four container and header views are bound as plain View with no type check, since
    // SendAdapter only changes their visibility and background.
    target.orderInfoView = Utils.findRequiredView(source, R.id.order_info_layout, "field 'orderInfoView'");
    target.infoTopView = Utils.findRequiredView(source, R.id.info_top, "field 'infoTopView'");
    target.orderTopView = Utils.findRequiredView(source, R.id.order_top, "field 'orderTopView'");
    target.orderDetailsView = Utils.findRequiredView(source, R.id.order_details_layout, "field 'orderDetailsView'");
    target.orderBtn = Utils.findRequiredViewAsType(source, R.id.order_btn, "field 'orderBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws IllegalStateException
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing each field drops the holder's references to the row's views. The cleared fields
    // must match the ones assigned in the constructor.
    target.infoFreight = null;
    target.infoOriginatorAddress = null;
    target.infoAddresseeAddress = null;
    target.infoTakeTime = null;
    target.infoGoodsName = null;
    target.infoGoodsWeight = null;
    target.infoGoodsValue = null;
    target.freight = null;
    target.originatorAddress = null;
    target.addresseeAddress = null;
    target.takeTime = null;
    target.goodsName = null;
    target.goodsWeight = null;
    target.goodsValue = null;
    target.navigation = null;
    target.orderInfoView = null;
    target.infoTopView = null;
    target.orderTopView = null;
    target.orderDetailsView = null;
    target.orderBtn = null;

    // Nulling target last marks the binding as cleared for the check at the top.
    this.target = null;
  }
}
