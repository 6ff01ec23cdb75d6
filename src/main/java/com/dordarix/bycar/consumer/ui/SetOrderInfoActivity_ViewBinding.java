/*
 * Connects the order-info screen's layout to SetOrderInfoActivity. The constructor looks up each
 * required view by id, stores it in a field on the activity, and routes taps and text edits to the
 * activity's methods. It keeps its own references to every view that has a listener, and to each
 * TextWatcher, so unbind can detach exactly those objects later. Construct it once the activity's
 * content view exists and call unbind at most once, because a second call throws.
 */
package com.dordarix.bycar.consumer.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;
import com.dordarix.bycar.widget.RangeSeekBar;

/**
 * Binds the fields and handlers declared by SetOrderInfoActivity. Fields that belong to the base
 * activity are left to BaseActivity_ViewBinding through the super calls.
 */
public class SetOrderInfoActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, where it is set to null; that null is the "already
   * cleared" marker.
   */
  private SetOrderInfoActivity target;

  /**
   * These view fields exist only so unbind can remove listeners. Several of them, such as the
   * layout rows, have no matching field on the activity.
   */
  private View viewPostBtn;

  private View viewFetchTime;

  /**
   * The same TextWatcher instance must be kept, because removeTextChangedListener only removes the
   * exact object that was added.
   */
  private TextWatcher viewFetchTimeTextWatcher;

  private View viewGoodsType;

  private TextWatcher viewGoodsTypeTextWatcher;

  private View viewGoodsPrice;

  private TextWatcher viewGoodsPriceTextWatcher;

  private View viewGoodsImg;

  private View viewDeleteGoodsImg;

  private View viewPickupLayout;

  private View viewUploadGoodsImgText;

  private View viewExpenseExplanText;

  private View viewGoodsTypeLayout;

  private View viewGoodsPriceLayout;

  private View viewFetchTimeLayout;

  private View viewCouponLayout;

  /**
   * Uses the window's decor view as the search root, so ids are resolved across the whole window.
   * If a view is absent, Utils.findRequiredView throws an IllegalStateException that includes the
   * description string.
   */
  @UiThread
  public SetOrderInfoActivity_ViewBinding(SetOrderInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetOrderInfoActivity_ViewBinding(final SetOrderInfoActivity target, View source) {
    // The base binding runs first, so its fields are already set when this class starts binding.
    super(target, source);

    this.target = target;

    // Reused as a scratch reference for every view that needs both a field cast and a listener.
    View view;
    // The description names both the field and the method, so a missing id reports every binding
    // that depended on it.
    view = Utils.findRequiredView(source, R.id.post_btn, "field 'postBtn' and method 'post'");
    target.postBtn = Utils.castView(view, R.id.post_btn, "field 'postBtn'", AppCompatButton.class);
    viewPostBtn = view;
    // Butter Knife's DebouncingOnClickListener shares one enabled flag across all debounced
    // listeners and re-enables it on the next main-loop pass. A quick double tap therefore calls
    // post() only once, and a tap on another debounced view in that same instant is dropped too.
    viewPostBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.post();
      }
    });
    target.deliveryAddress = Utils.findRequiredViewAsType(source, R.id.delivery_address, "field 'deliveryAddress'", AppCompatTextView.class);
    target.receiveAddress = Utils.findRequiredViewAsType(source, R.id.receive_address, "field 'receiveAddress'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.fetch_time, "field 'fetchTime' and method 'afterChangedText'");
    target.fetchTime = Utils.castView(view, R.id.fetch_time, "field 'fetchTime'", AppCompatTextView.class);
    viewFetchTime = view;
    // Only afterTextChanged does any work. It fires for user edits and for programmatic setText
    // calls alike, so setting fetchTime in code also triggers afterChangedText.
    viewFetchTimeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterChangedText();
      }
    };
    ((TextView) view).addTextChangedListener(viewFetchTimeTextWatcher);
    // goodsType uses the same pattern with its own watcher. All three watched fields call the
    // single afterChangedText, so a change in any one of them re-runs the same handler.
    view = Utils.findRequiredView(source, R.id.goods_type, "field 'goodsType' and method 'afterChangedText'");
    target.goodsType = Utils.castView(view, R.id.goods_type, "field 'goodsType'", AppCompatTextView.class);
    viewGoodsType = view;
    viewGoodsTypeTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterChangedText();
      }
    };
    ((TextView) view).addTextChangedListener(viewGoodsTypeTextWatcher);
    // This is the third watcher on afterChangedText. An edit to goodsPrice cannot be told apart
    // from an edit to fetchTime or goodsType inside that method.
    view = Utils.findRequiredView(source, R.id.goods_price, "field 'goodsPrice' and method 'afterChangedText'");
    target.goodsPrice = Utils.castView(view, R.id.goods_price, "field 'goodsPrice'", AppCompatTextView.class);
    viewGoodsPrice = view;
    viewGoodsPriceTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        target.afterChangedText();
      }
    };
    ((TextView) view).addTextChangedListener(viewGoodsPriceTextWatcher);
    target.senderName = Utils.findRequiredViewAsType(source, R.id.delivery_name, "field 'senderName'", AppCompatTextView.class);
    target.senderPhone = Utils.findRequiredViewAsType(source, R.id.delivery_phone, "field 'senderPhone'", AppCompatTextView.class);
    target.receiveName = Utils.findRequiredViewAsType(source, R.id.receive_name, "field 'receiveName'", AppCompatTextView.class);
    target.receivePhone = Utils.findRequiredViewAsType(source, R.id.receive_phone, "field 'receivePhone'", AppCompatTextView.class);
    // titleBar and choosePriceSeekbar are bound as plain View with no cast. The activity can only
    // rely on View methods for them unless it casts them itself.
    target.titleBar = Utils.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.choosePriceSeekbar = Utils.findRequiredView(source, R.id.choose_price_seekbar_layout, "field 'choosePriceSeekbar'");
    // findRequiredViewAsType throws an IllegalStateException if the view is found but is not a
    // RangeSeekBar, so a layout change of widget type fails at bind time.
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekBar'", RangeSeekBar.class);
    target.pickupSwitchBtn = Utils.findRequiredViewAsType(source, R.id.pickup_switch_btn, "field 'pickupSwitchBtn'", ToggleButton.class);
    target.chooseCouponText = Utils.findRequiredViewAsType(source, R.id.choose_coupon_text, "field 'chooseCouponText'", AppCompatTextView.class);
    target.expense = Utils.findRequiredViewAsType(source, R.id.expense, "field 'expense'", AppCompatTextView.class);
    target.actualPaytext = Utils.findRequiredViewAsType(source, R.id.actual_pay_text, "field 'actualPaytext'", AppCompatTextView.class);
    target.couponMoneyLayout = Utils.findRequiredView(source, R.id.coupon_money_layout, "field 'couponMoneyLayout'");
    target.premiumText = Utils.findRequiredViewAsType(source, R.id.premium_text, "field 'premiumText'", AppCompatTextView.class);
    target.couponMoneyText = Utils.findRequiredViewAsType(source, R.id.coupon_money_text, "field 'couponMoneyText'", AppCompatTextView.class);
    target.couponCountText = Utils.findRequiredViewAsType(source, R.id.useable_coupon_text, "field 'couponCountText'", AppCompatTextView.class);
    target.goodsImgView = Utils.findRequiredView(source, R.id.goods_img_view, "field 'goodsImgView'");
    // Tapping the goods image starts takePhotoToGoods. deleteGoodsImg below has its own debounced
    // handler, so both fall under the shared debounce flag.
    view = Utils.findRequiredView(source, R.id.goods_img, "field 'goodsImg' and method 'takePhotoToGoods'");
    target.goodsImg = Utils.castView(view, R.id.goods_img, "field 'goodsImg'", AppCompatImageView.class);
    viewGoodsImg = view;
    viewGoodsImg.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.takePhotoToGoods();
      }
    });
    target.cameraGoodsImg = Utils.findRequiredViewAsType(source, R.id.camera_goods_img, "field 'cameraGoodsImg'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.delete_goods_img, "field 'deleteGoodsImg' and method 'deleteGoodsImg'");
    target.deleteGoodsImg = Utils.castView(view, R.id.delete_goods_img, "field 'deleteGoodsImg'", AppCompatImageView.class);
    viewDeleteGoodsImg = view;
    viewDeleteGoodsImg.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteGoodsImg();
      }
    });
    // pickup_layout is bound for its click only and is not stored on the activity. Taps on the row
    // go to pickup(), while pickupSwitchBtn, bound earlier, has no handler set here.
    view = Utils.findRequiredView(source, R.id.pickup_layout, "method 'pickup'");
    viewPickupLayout = view;
    viewPickupLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickup();
      }
    });
    // The remaining rows follow the same click-only pattern: find the view, keep a reference for
    // unbind, and forward a debounced click to one activity method.
    view = Utils.findRequiredView(source, R.id.upload_goods_img_text, "method 'uploadGoodsImg'");
    viewUploadGoodsImgText = view;
    viewUploadGoodsImgText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.uploadGoodsImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.expense_explan_text, "method 'expenseExplan'");
    viewExpenseExplanText = view;
    viewExpenseExplanText.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expenseExplan();
      }
    });
    // A tap on the goods-type row opens chooseGoodsType. The resulting text change on goodsType
    // then reaches afterChangedText through the watcher added above.
    view = Utils.findRequiredView(source, R.id.goods_type_layout, "method 'chooseGoodsType'");
    viewGoodsTypeLayout = view;
    viewGoodsTypeLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseGoodsType();
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_price_layout, "method 'chooseGoodsPriceType'");
    viewGoodsPriceLayout = view;
    viewGoodsPriceLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseGoodsPriceType();
      }
    });
    // If chooseFetchTime writes the chosen time into fetchTime, that write triggers the fetchTime
    // watcher and so afterChangedText.
    view = Utils.findRequiredView(source, R.id.fetch_time_layout, "method 'chooseFetchTime'");
    viewFetchTimeLayout = view;
    viewFetchTimeLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseFetchTime();
      }
    });
    // This is the last click binding. Every debounced listener created in this constructor is
    // later cleared in unbind.
    view = Utils.findRequiredView(source, R.id.coupon_layout, "method 'chooseCoupons'");
    viewCouponLayout = view;
    viewCouponLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseCoupons();
      }
    });
  }

  /**
   * Releases every reference this binding created, so the views and listeners stop pointing at the
   * activity.
   */
  @Override
  public void unbind() {
    SetOrderInfoActivity target = this.target;
    // A second unbind, or an unbind after clearing, fails here instead of dereferencing views that
    // were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the field work, so even if a later step throws, a repeat call
    // still reports "already cleared".
    this.target = null;

    // Nulling the activity's fields means stray code that runs after unbind sees null rather than
    // views from a torn-down layout.
    target.postBtn = null;
    target.deliveryAddress = null;
    target.receiveAddress = null;
    target.fetchTime = null;
    target.goodsType = null;
    target.goodsPrice = null;
    target.senderName = null;
    target.senderPhone = null;
    target.receiveName = null;
    target.receivePhone = null;
    target.titleBar = null;
    target.choosePriceSeekbar = null;
    target.seekBar = null;
    target.pickupSwitchBtn = null;
    target.chooseCouponText = null;
    target.expense = null;
    target.actualPaytext = null;
    target.couponMoneyLayout = null;
    target.premiumText = null;
    target.couponMoneyText = null;
    target.couponCountText = null;
    target.goodsImgView = null;
    target.goodsImg = null;
    target.cameraGoodsImg = null;
    target.deleteGoodsImg = null;

    // Each anonymous listener and watcher captures the activity. Clearing them from the views
    // breaks that link, and the watchers are removed with the same instances that were added in
    // the constructor.
    viewPostBtn.setOnClickListener(null);
    viewPostBtn = null;
    ((TextView) viewFetchTime).removeTextChangedListener(viewFetchTimeTextWatcher);
    viewFetchTime = null;
    viewFetchTimeTextWatcher = null;
    ((TextView) viewGoodsType).removeTextChangedListener(viewGoodsTypeTextWatcher);
    viewGoodsType = null;
    viewGoodsTypeTextWatcher = null;
    ((TextView) viewGoodsPrice).removeTextChangedListener(viewGoodsPriceTextWatcher);
    viewGoodsPrice = null;
    viewGoodsPriceTextWatcher = null;
    viewGoodsImg.setOnClickListener(null);
    viewGoodsImg = null;
    viewDeleteGoodsImg.setOnClickListener(null);
    viewDeleteGoodsImg = null;
    viewPickupLayout.setOnClickListener(null);
    viewPickupLayout = null;
    viewUploadGoodsImgText.setOnClickListener(null);
    viewUploadGoodsImgText = null;
    viewExpenseExplanText.setOnClickListener(null);
    viewExpenseExplanText = null;
    viewGoodsTypeLayout.setOnClickListener(null);
    viewGoodsTypeLayout = null;
    viewGoodsPriceLayout.setOnClickListener(null);
    viewGoodsPriceLayout = null;
    viewFetchTimeLayout.setOnClickListener(null);
    viewFetchTimeLayout = null;
    viewCouponLayout.setOnClickListener(null);
    viewCouponLayout = null;

    // The base binding is unbound last, mirroring the constructor, where it was bound first.
    super.unbind();
  }
}
