/*
 * Single host screen that maps an int display type from the launching intent to one fragment and
 * adds it to the details container. initViews reads the extras and turns on the title bar's right
 * text for the two address forms. It then builds the fragment, merges the fragment's own arguments
 * over the intent extras and commits it. An unknown or missing type closes the screen instead. The
 * created fragment is kept in a field so onActivityResult can pass results on to it.
 */
package com.dordarix.bycar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dordarix.bycar.R;
import com.dordarix.bycar.base.BaseActivity;
import com.dordarix.bycar.fragment.AddAddressFragment;
import com.dordarix.bycar.fragment.AddBankCardFragment;
import com.dordarix.bycar.fragment.AddressListFragment2;
import com.dordarix.bycar.fragment.BankCardListFragment;
import com.dordarix.bycar.fragment.ChangeAvatarFragment;
import com.dordarix.bycar.fragment.ChangePhoneFragment;
import com.dordarix.bycar.fragment.ChangePwdFragment;
import com.dordarix.bycar.fragment.ChooseAddressFragment;
import com.dordarix.bycar.fragment.ComplainFragment;
import com.dordarix.bycar.fragment.CouponFragment;
import com.dordarix.bycar.fragment.DeliveredFragment;
import com.dordarix.bycar.fragment.ForgetSecurePwdFragment;
import com.dordarix.bycar.fragment.FoundListFragment;
import com.dordarix.bycar.fragment.JournalRecordFragment;
import com.dordarix.bycar.fragment.MessagesFragment;
import com.dordarix.bycar.fragment.OrderListFragment;
import com.dordarix.bycar.fragment.SettingsFragment;
import com.dordarix.bycar.fragment.UnbindBankFragment;
import com.dordarix.bycar.fragment.UserGuideFragment;
import com.dordarix.bycar.fragment.VerifyPhoneFragment;
import com.dordarix.bycar.fragment.WithdrawFragment;

/**
 * Hosts one fragment, chosen by the int extra BUNDLE_KEY_DISPLAY_TYPE, under the extra "title".
 * The fragment gets the intent's extras as its arguments.
 */
public class FragmentDetailsActivity extends BaseActivity {

    public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";

    /**
     * Null until initViews creates it, and it stays null when the display type is unknown.
     */
    private Fragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment_details;
    }

    @Override
    public void initData() {
        mTitleText.setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void initViews() {
        // Without extras an empty bundle is used, so the type reads as 0, no case matches and the
        // screen finishes.
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        int displayType = extras.getInt(BUNDLE_KEY_DISPLAY_TYPE);
        // The address forms save through the title bar's right text.
        if (displayType == 41 || displayType == 43) {
            // 41 gets the save label and 43 the confirm label; other types leave the right text
            // untouched.
            mRightText.setText(displayType == 41 ? "保存" : "确定");
            mRightText.setVisibility(View.VISIBLE);
        }
        fragment = createFragment(displayType, extras);
        if (fragment == null) {
            finish();
            return;
        }
        // Arguments set by a factory method such as CouponFragment.newInstance are copied over the
        // extras, so on a shared key the fragment's value wins; setArguments has to run before the
        // fragment is added.
        Bundle args = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        extras.putAll(args);
        fragment.setArguments(extras);
        // commit only schedules the add, so the fragment is not attached yet when this method
        // returns.
        getSupportFragmentManager().beginTransaction().add(R.id.details_container, fragment).commit();
    }

    /**
     * Returns a new fragment for a known display type, else null; numbers absent from the switch,
     * such as 14 or 29, fall to default.
     */
    private Fragment createFragment(int displayType, Bundle extras) {
        switch (displayType) {
            case 13:
                // A missing order type reads as 0.
                return OrderListFragment.newInstance(extras.getInt("BUNDLE_KEY_ORDER_TYPE"));
            case 15:
                return new MessagesFragment();
            case 19:
                return new SettingsFragment();
            case 20:
                return new ChangePhoneFragment();
            case 21:
                return new ChangeAvatarFragment();
            case 22:
                return new UnbindBankFragment();
            case 23:
                return new ChangePwdFragment();
            case 24:
                return new ForgetSecurePwdFragment();
            case 25:
                return new JournalRecordFragment();
            case 26:
                return new VerifyPhoneFragment();
            case 27:
                return new WithdrawFragment();
            case 28:
                return new AddBankCardFragment();
            case 30:
                return new BankCardListFragment();
            case 31:
                return new ComplainFragment();
            case 32:
                return new DeliveredFragment();
            case 34:
                return new UserGuideFragment();
            case 35:
                return CouponFragment.newInstance(2, false);
            case 36:
                return CouponFragment.newInstance(1, false);
            case 38:
                return new FoundListFragment();
            case 39:
                return CouponFragment.newInstance(2, true);
            case 40:
                return new AddressListFragment2();
            case 41:
                return new AddAddressFragment();
            case 43:
                return new ChooseAddressFragment();
            default:
                return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of requests the fragment started through this activity reach the fragment too.
        if (requestCode >> 16 == 0 && fragment != null) {
            // Only codes whose upper 16 bits are zero get here: 100 >> 16 is 0 and passes, while
            // 65636 >> 16 is 1 and is skipped.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
