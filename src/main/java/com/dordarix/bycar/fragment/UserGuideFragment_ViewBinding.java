/*
 * Connects seven rows of a UserGuideFragment's layout to its single onClick(View) handler and
 * disconnects them again. The constructor finds each row by id, which throws if the layout lacks
 * it. Each row gets its own debouncing listener that passes the tapped view on, so onClick can
 * tell the rows apart by id. No fragment fields are set, and unbind() may run only once and
 * removes the seven listeners.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class UserGuideFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind(); the null check there turns a repeated call into an IllegalStateException.
   */
  private UserGuideFragment target;

  /**
   * References kept only so unbind() can clear each row's listener; the fragment never receives
   * them.
   */
  private View senderGuideView;
  private View ownerGuideView;
  private View softwareLicenseAgreementView;
  private View insurancePolicyView;
  private View privacyPolicyView;
  private View ownerCertificationRequirementsView;
  private View goodsTransportationAgreementView;

  @UiThread
  public UserGuideFragment_ViewBinding(final UserGuideFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the exception message when the id is not found in
    // source.
    view = Utils.findRequiredView(source, R.id.sender_guide_view, "method 'onClick'");
    senderGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the row that received the click, so UserGuideFragment's switch on its id selects
        // the page to open.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.owner_guide_view, "method 'onClick'");
    ownerGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.software_license_agreement_view, "method 'onClick'");
    softwareLicenseAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.insurance_policy_view, "method 'onClick'");
    insurancePolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacy_policy_view, "method 'onClick'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.owner_certification_requirements_view, "method 'onClick'");
    ownerCertificationRequirementsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.goods_transportation_agreement_view, "method 'onClick'");
    goodsTransportationAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as spent. After this method, neither the views nor
    // their listeners keep the fragment reachable.
    target = null;

    // Each row loses its listener before its reference is dropped; nulling the field alone would
    // leave the listener, and through it the fragment, attached to the view.
    senderGuideView.setOnClickListener(null);
    senderGuideView = null;
    ownerGuideView.setOnClickListener(null);
    ownerGuideView = null;
    softwareLicenseAgreementView.setOnClickListener(null);
    softwareLicenseAgreementView = null;
    insurancePolicyView.setOnClickListener(null);
    insurancePolicyView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
    ownerCertificationRequirementsView.setOnClickListener(null);
    ownerCertificationRequirementsView = null;
    goodsTransportationAgreementView.setOnClickListener(null);
    goodsTransportationAgreementView = null;
  }
}
