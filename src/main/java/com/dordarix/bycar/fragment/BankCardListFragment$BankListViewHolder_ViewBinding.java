/*
 * Generated ButterKnife binding for BankCardListFragment.BankListViewHolder, created when the
 * holder's constructor calls ButterKnife.bind. It fills the holder's four public view fields from
 * the row layout by id and fails if any id is missing or has the wrong type. unbind sets the four
 * fields back to null.
 */
package com.dordarix.bycar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.framewok.widget.CircleImageView;
import com.dordarix.bycar.R;

public class BankCardListFragment$BankListViewHolder_ViewBinding implements Unbinder {
  private BankCardListFragment.BankListViewHolder holder;

  @UiThread
  public BankCardListFragment$BankListViewHolder_ViewBinding(BankCardListFragment.BankListViewHolder holder, View source) {
    this.holder = holder;

    holder.bankName = Utils.findRequiredViewAsType(source, R.id.bank_name, "field 'bankName'", AppCompatTextView.class);
    holder.bankLogo = Utils.findRequiredViewAsType(source, R.id.bank_logo, "field 'bankLogo'", CircleImageView.class);
    holder.deleteBankCard = Utils.findRequiredViewAsType(source, R.id.delete_bank_card, "field 'deleteBankCard'", AppCompatTextView.class);
    holder.bankCode = Utils.findRequiredViewAsType(source, R.id.bank_code, "field 'bankCode'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BankCardListFragment.BankListViewHolder holder = this.holder;
    // Clearing this.holder first makes any later unbind call throw here, so the fields are
    // released only once.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.bankName = null;
    holder.bankLogo = null;
    holder.deleteBankCard = null;
    holder.bankCode = null;
  }
}
