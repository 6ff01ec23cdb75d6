/*
 * Binds an InviteFragment's image, reward text and invite button to views in its layout. It sends
 * clicks on the invite button and the rule text to inviteFriends() and checkRule(). Those two
 * views are kept so that unbind() can remove their listeners and clear the fragment's fields; a
 * second unbind() throws.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dordarix.bycar.R;

public class InviteFragment_ViewBinding implements Unbinder {
  private InviteFragment target;

  private View viewInviteBtn;

  private View viewRuleText;

  @UiThread
  public InviteFragment_ViewBinding(final InviteFragment target, View source) {
    this.target = target;

    View view;
    target.inviteImg = Utils.findRequiredViewAsType(source, R.id.invite_img, "field 'inviteImg'", AppCompatImageView.class);
    target.inviteRewardText = Utils.findRequiredViewAsType(source, R.id.invite_reward_text, "field 'inviteRewardText'", AppCompatTextView.class);
    // The invite button is both a field and a click target. findRequiredView fetches it once, and
    // castView checks that it is an AppCompatButton, throwing IllegalStateException otherwise.
    view = Utils.findRequiredView(source, R.id.invite_btn, "field 'inviteBtn' and method 'inviteFriends'");
    target.inviteBtn = Utils.castView(view, R.id.invite_btn, "field 'inviteBtn'", AppCompatButton.class);
    viewInviteBtn = view;
    // Debounced, so a rapid second tap does not start a second share.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.inviteFriends();
      }
    });
    view = Utils.findRequiredView(source, R.id.rule_text, "method 'checkRule'");
    viewRuleText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v) {
        target.checkRule();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteFragment target = this.target;
    // A null target means unbind() already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inviteImg = null;
    target.inviteRewardText = null;
    target.inviteBtn = null;

    viewInviteBtn.setOnClickListener(null);
    viewInviteBtn = null;
    viewRuleText.setOnClickListener(null);
    viewRuleText = null;
  }
}
