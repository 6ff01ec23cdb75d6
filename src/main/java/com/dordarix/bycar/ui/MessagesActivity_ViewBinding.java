/*
 * Connects MessagesActivity to its layout. The three category rows are stored on the activity, and
 * each gets a click listener that calls its own no-argument goto method. The three dot images and
 * six text views are only looked up and stored. A missing id or mismatched view type stops binding
 * with an IllegalStateException naming the field. unbind reverses the work, clearing the
 * activity's fields and detaching the row listeners before the base class clears its own.
 */
package com.dordarix.bycar.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity_ViewBinding;

public class MessagesActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set once in the constructor and cleared by unbind; null means the binding is already released.
   */
  private MessagesActivity target;

  /**
   * Extra references to the row views, held so unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View receiveMessageLayoutView;

  private View orderMessageLayoutView;

  private View systemMessageLayoutView;

  @UiThread
  public MessagesActivity_ViewBinding(MessagesActivity target) {
    // Searches the whole decor view, so the layout must contain every id listed below.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessagesActivity_ViewBinding(final MessagesActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap runs gotoReceiveMessages once.
    view = Utils.findRequiredView(source, R.id.receive_message_layout, "field 'receiveMessageLayout' and method 'gotoReceiveMessages'");
    target.receiveMessageLayout = view;
    receiveMessageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoReceiveMessages();
      }
    });
    view = Utils.findRequiredView(source, R.id.order_message_layout, "field 'orderMessageLayout' and method 'gotoOrderMessages'");
    target.orderMessageLayout = view;
    orderMessageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoOrderMessages();
      }
    });
    view = Utils.findRequiredView(source, R.id.system_message_layout, "field 'systemMessageLayout' and method 'gotoSystemMessages'");
    target.systemMessageLayout = view;
    systemMessageLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSystemMessages();
      }
    });
    // The dots and texts get no listeners; showMessages writes to them after the network load.
    target.newsImg1 = Utils.findRequiredViewAsType(source, R.id.news_img1, "field 'newsImg1'", AppCompatImageView.class);
    target.newsImg2 = Utils.findRequiredViewAsType(source, R.id.news_img2, "field 'newsImg2'", AppCompatImageView.class);
    target.newsImg3 = Utils.findRequiredViewAsType(source, R.id.news_img3, "field 'newsImg3'", AppCompatImageView.class);
    target.receivedTime = Utils.findRequiredViewAsType(source, R.id.received_time, "field 'receivedTime'", AppCompatTextView.class);
    target.receivedContent = Utils.findRequiredViewAsType(source, R.id.received_content, "field 'receivedContent'", AppCompatTextView.class);
    target.systemMessageContent = Utils.findRequiredViewAsType(source, R.id.system_message_content, "field 'systemMessageContent'", AppCompatTextView.class);
    target.systemMessageTime = Utils.findRequiredViewAsType(source, R.id.system_message_time, "field 'systemMessageTime'", AppCompatTextView.class);
    target.deliveryContent = Utils.findRequiredViewAsType(source, R.id.delivery_content, "field 'deliveryContent'", AppCompatTextView.class);
    target.deliveryTime = Utils.findRequiredViewAsType(source, R.id.delivery_time, "field 'deliveryTime'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    MessagesActivity target = this.target;
    // A second unbind fails here rather than on the already-null row views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.receiveMessageLayout = null;
    target.orderMessageLayout = null;
    target.systemMessageLayout = null;
    target.newsImg1 = null;
    target.newsImg2 = null;
    target.newsImg3 = null;
    target.receivedTime = null;
    target.receivedContent = null;
    target.systemMessageContent = null;
    target.systemMessageTime = null;
    target.deliveryContent = null;
    target.deliveryTime = null;

    // Listeners are removed after the activity's fields are nulled, which works because this class
    // still holds its own references to the row views.
    receiveMessageLayoutView.setOnClickListener(null);
    receiveMessageLayoutView = null;
    orderMessageLayoutView.setOnClickListener(null);
    orderMessageLayoutView = null;
    systemMessageLayoutView.setOnClickListener(null);
    systemMessageLayoutView = null;

    super.unbind();
  }
}
