/*
 * Binds the views of a SettingsFragment's layout to its fields and click handlers, and undoes that
 * binding. The constructor finds each view in the given root by id, stores some in the fragment's
 * fields, and attaches a debouncing click listener that forwards to a fragment method. Views that
 * only carry a listener are kept solely in this class. unbind() must follow the constructor and
 * may run only once: it clears the fragment's fields, then removes each listener and drops this
 * class's own references.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the bound views; unbind() sets it to null, which is how a second
   * unbind() call is detected.
   */
  private SettingsFragment target;

  /**
   * Each of these eight views holds a click listener installed by the constructor and is kept here
   * so unbind() can detach it; the last four are never stored on the fragment.
   */
  private View logoutLayoutView;
  private View guideLayoutView;
  private View aboutUsLayoutView;
  private View commonAddressLayoutView;
  private View changePhoneView;
  private View accountSecureView;
  private View changePasswordView;
  private View updateView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not an
    // AppCompatTextView, so a layout without these views fails at bind time rather than on first
    // use.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", AppCompatTextView.class);
    target.logoutBtn = Utils.findRequiredViewAsType(source, R.id.logout_button, "field 'logoutBtn'", AppCompatTextView.class);
    // One lookup serves both the logoutLayout field and the gotoLogout listener; the description
    // string names both, so a missing-view error says what needed the view.
    view = Utils.findRequiredView(source, R.id.logout_layout, "field 'logoutLayout' and method 'gotoLogout'");
    target.logoutLayout = view;
    logoutLayoutView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has finished with
    // the click it already accepted, so a quick double tap reaches gotoLogout once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoLogout();
      }
    });
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", AppCompatTextView.class);
    target.jpushToggleBtn = Utils.findRequiredViewAsType(source, R.id.msg_switch_control, "field 'jpushToggleBtn'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.guide_layout, "field 'guideLayout' and method 'guide'");
    target.guideLayout = view;
    guideLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.guide();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_us_layout, "field 'aboutUsLayout' and method 'aboutUs'");
    target.aboutUsLayout = view;
    aboutUsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aboutUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.common_address_layout, "field 'commonAddressLayout' and method 'commonAddress'");
    target.commonAddressLayout = view;
    commonAddressLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commonAddress();
      }
    });
    // From here on the views only trigger methods; no fragment field receives them.
    view = Utils.findRequiredView(source, R.id.change_phone_view, "method 'changePhone'");
    changePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_secure_view, "method 'accountSecure'");
    accountSecureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountSecure();
      }
    });
    view = Utils.findRequiredView(source, R.id.change_password_layout, "method 'changePassword'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_layout, "method 'update'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.update();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read into a local so its fields can still be cleared after this.target is
    // nulled.
    SettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.logoutBtn = null;
    target.logoutLayout = null;
    target.version = null;
    target.jpushToggleBtn = null;
    target.guideLayout = null;
    target.aboutUsLayout = null;
    target.commonAddressLayout = null;

    // Removing the listeners ends their hold on the fragment, so a view that outlives the binding
    // cannot call back into it.
    logoutLayoutView.setOnClickListener(null);
    logoutLayoutView = null;
    guideLayoutView.setOnClickListener(null);
    guideLayoutView = null;
    aboutUsLayoutView.setOnClickListener(null);
    aboutUsLayoutView = null;
    commonAddressLayoutView.setOnClickListener(null);
    commonAddressLayoutView = null;
    changePhoneView.setOnClickListener(null);
    changePhoneView = null;
    accountSecureView.setOnClickListener(null);
    accountSecureView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
    updateView.setOnClickListener(null);
    updateView = null;
  }
}
