/*
 * Checks which fragment FragmentDetailsActivity places in its details container for each display
 * type, and the arguments it hands some of them. open builds the activity straight from an intent,
 * without going through the app's screens. The intent carries the extras the different fragments
 * may read: title, type, order, balance, phone, password, address, location and order type. Each
 * table entry is checked against a fresh activity.
 */
package com.dordarix.bycar.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.amap.api.services.core.LatLonPoint;
import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.AddressInfo;
import com.dordarix.bycar.bean.OrderInfo;
import com.dordarix.bycar.fragment.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FragmentDetailsActivityTest extends Jobs {

    /**
     * The order has only an order number set. It and the other extras give every display type the
     * data its fragment may read, so one intent serves all cases.
     */
    private Fragment open(int displayType) {
        OrderInfo order = new OrderInfo();
        order.order_sn = "1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentDetailsActivity.class)
                .putExtra("BUNDLE_KEY_DISPLAY_TYPE", displayType).putExtra("title", "发件信息").putExtra("type", "1")
                .putExtra("order", order).putExtra("balance", "10.00").putExtra("phone", "13800000002")
                .putExtra("password", "sender123").putExtra("choose_address_entity", new AddressInfo())
                .putExtra("location", new LatLonPoint(39.9, 116.4)).putExtra("BUNDLE_KEY_ORDER_TYPE", 2);
        FragmentDetailsActivity activity = Robolectric.buildActivity(FragmentDetailsActivity.class, intent).setup().get();
        // Setup can leave the fragment transaction posted, so the looper is idled before the
        // container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.details_container);
    }

    @Test
    public void eachDisplayTypeOpensItsFragment() {
        // Pairs are display type and expected fragment class; 35, 36 and 39 all open
        // CouponFragment, which the next test tells apart by its arguments.
        Object[][] types = {{13, OrderListFragment.class}, {15, MessagesFragment.class}, {19, SettingsFragment.class},
                {20, ChangePhoneFragment.class}, {21, ChangeAvatarFragment.class}, {22, UnbindBankFragment.class},
                {23, ChangePwdFragment.class}, {24, ForgetSecurePwdFragment.class}, {25, JournalRecordFragment.class},
                {26, VerifyPhoneFragment.class}, {27, WithdrawFragment.class}, {28, AddBankCardFragment.class},
                {30, BankCardListFragment.class}, {31, ComplainFragment.class}, {32, DeliveredFragment.class},
                {34, UserGuideFragment.class}, {35, CouponFragment.class}, {36, CouponFragment.class},
                {38, FoundListFragment.class}, {39, CouponFragment.class}, {40, AddressListFragment2.class},
                {41, AddAddressFragment.class}, {43, ChooseAddressFragment.class}};
        for (Object[] type : types) {
            // The display type is put in the failure message, so a mismatch names the entry that
            // failed.
            assertEquals("display type " + type[0], type[1], open((Integer) type[0]).getClass());
        }
    }

    @Test
    public void orderListGetsTheOrderTypeAndCouponsTheirMode() {
        // The extra BUNDLE_KEY_ORDER_TYPE, 2 in open, reaches the order list as the argument
        // order_type.
        assertEquals(2, open(13).getArguments().getInt("order_type"));
        // Display type 39 opens the coupons with choose_flag set, and display type 36 passes type
        // 1.
        assertEquals(true, open(39).getArguments().getBoolean("choose_flag"));
        assertEquals(1, open(36).getArguments().getInt("type"));
    }
}
