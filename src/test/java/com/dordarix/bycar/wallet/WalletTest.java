/*
 * Drives the wallet, its records, withdrawal, bank cards and card security screens through the
 * Jobs helpers, and checks the amount and card-number rules on details screens built directly.
 * Days of the week are faked by replacing the JVM default time zone with one offset by whole days;
 * this changes the weekday both the app and the server read. The zone captured at class load is
 * put back after every test.
 */
package com.dordarix.bycar.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordarix.bycar.R;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.ui.Jobs;
import com.dordarix.bycar.ui.MyBankCardActivity;
import com.dordarix.bycar.util.DateUtil;
import com.dordarix.bycar.util.ParamSigner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.time.Instant;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WalletTest extends Jobs {
    /**
     * Captured once, when the class loads, before any test shifts the zone; it is the base for
     * every shift.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void zone() {
        // The default zone is JVM-wide, so it is put back after each test and a shifted weekday
        // never reaches the next test.
        TimeZone.setDefault(ZONE);
    }

    /**
     * Makes today the given weekday (1 Monday .. 7 Sunday) for the app and the server, which take the day from
     * Calendar: the default time zone moves by whole days.
     */
    private static void today(int weekday) {
        int now = Instant.now().atZone(ZONE.toZoneId()).getDayOfWeek().getValue();
        // Shifts forward only. If today is Thursday (4) and Tuesday (2) is wanted, (2 - 4 + 7) % 7
        // = 5 days forward.
        shift((weekday - now + 7) % 7);
    }

    private static void shift(int days) {
        // The raw offset is the real current offset plus whole days of 86400000 ms each, so the
        // local date moves and the local time of day stays. Six days, 518400000 ms, still fits in
        // an int.
        TimeZone.setDefault(new SimpleTimeZone(ZONE.getOffset(System.currentTimeMillis()) + days * 86400000, "UTC"));
    }

    /** The user logged in, on the wallet screen. */
    private void wallet(String phone, String password) throws Exception {
        launch();
        logIn(phone, password);
        run("tap back_img", "tap 钱包");
        shows("title_text", "钱包");
    }

    /** The driver on the withdraw screen, with the first card. */
    private void withdraw() throws Exception {
        wallet(DRIVER, "driver123");
        // The driver's balance starts at 200.00, and the test waits for it before opening
        // withdrawal.
        until(() -> "200.00".equals(text("balance")));
        run("tap withdraw_btn");
        shows("bank_name", "中国工商银行");
    }

    /** The rows of the list shown (its header and footer left out); -1 when none shows. */
    private int rows() {
        // Subtracts the header and the footer. Returns -1 when the list is not on screen, which is
        // not the same as 0 rows.
        return shown("recycler_view") ? ((RecyclerView) app.find("recycler_view")).getAdapter().getItemCount() - 2 : -1;
    }

    /** The screen of that display type, opened with those extras. */
    private static FragmentDetailsActivity details(int displayType, Intent extras) {
        // Builds the shared details screen straight from the intent, skipping launch and login.
        return Robolectric.buildActivity(FragmentDetailsActivity.class, extras.setClass(RuntimeEnvironment.getApplication(),
                FragmentDetailsActivity.class).putExtra("BUNDLE_KEY_DISPLAY_TYPE", displayType)).setup().get();
    }

    @Test
    public void walletShowsBalanceCouponsAndCardHint() throws Exception {
        wallet(SENDER, "sender123");
        shows("balance", "100.00");
        // The sender has two coupons and no bound card.
        assertEquals("2张优惠券", text("coupon_count_text"));
        assertEquals("绑定银行卡", text("hint_bankcard_text"));
    }

    @Test
    public void recordsNewestFirstPageByPage() throws Exception {
        wallet(DRIVER, "driver123");
        run("tap right_text");
        shows("title_text", "流水记录");
        // The first page holds 10 rows, and the newest, a 10.00 withdrawal, is on top.
        until(() -> rows() == 10);
        assertEquals("提现", text("title"));
        assertEquals("-10.00", text("money"));
        RecyclerView list = (RecyclerView) app.find("recycler_view");
        // Scrolling to the last item loads the next page, 2 more rows, for 12 in all.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        until(() -> rows() == 12);
        assertEquals(12, rows());
    }

    @Test
    public void withdrawOnTuesdayDebitsTheBalance() throws Exception {
        withdraw();
        run("type withdraw_edit 50");
        // Wednesday (3) only gives the toast that withdrawals are on Tuesdays.
        today(3);
        run("tap withdraw_btn", "wait 500");
        assertEquals("提现时间为每周二", toast());
        today(2);
        run("tap withdraw_btn");
        until(() -> shown("success_withdraw_layout"));
        run("tap confirm_btn");
        // Withdrawing 50 from 200.00 leaves 150.00, and the new -50.00 withdrawal heads the
        // records.
        shows("balance", "150.00");
        run("tap right_text");
        shows("money", "-50.00");
        assertEquals("提现", text("title"));
    }

    @Test
    public void pickAnotherCard() throws Exception {
        withdraw();
        run("tap exchange_text");
        // The card list shows two cards together with the add entry.
        until(() -> text("add_bank") != null && rows() == 2);
        run("row recycler_view 2");
        shows("bank_name", "中国建设银行");
        assertEquals("信用卡", text("bank_type"));
        // Choosing the second card shows its bank, its credit type and its full number.
        assertEquals("4367420011223344555", text("bank_code"));
    }

    @Test
    public void addCard() throws Exception {
        wallet(SENDER, "sender123");
        run("tap withdraw_btn");
        // The sender has no card, so the withdraw screen shows the no-card layout.
        until(() -> shown("no_bank_card_layout"));
        run("tap add_card_btn", "type carder_name 李小姐", "type bank_num_text 6217000010012345677", "tap add_btn");
        // Only the holder name and number are typed; the bank and the debit type come from the
        // number.
        shows("bank_name", "中国建设银行");
        assertEquals("储蓄卡", text("bank_type"));
        assertFalse(shown("no_bank_card_layout"));
    }

    @Test
    public void deleteCardsHereAndInTheList() throws Exception {
        withdraw();
        // Deleting the current card switches to the next one.
        run("tap delete_btn", "tap 是");
        shows("bank_name", "中国建设银行");
        run("tap exchange_text");
        until(() -> text("add_bank") != null && rows() == 1);
        // Deleting the last card from the list empties it, and going back shows the no-card
        // layout.
        run("tap delete_bank_card", "tap 是");
        until(() -> rows() == 0);
        run("back");
        until(() -> shown("no_bank_card_layout"));
        assertFalse(shown("bank_card_layout"));
    }

    @Test
    public void addCardAfterDeletingTheLastOne() throws Exception {
        withdraw();
        run("tap delete_btn", "tap 是");
        shows("bank_name", "中国建设银行");
        run("tap delete_btn", "tap 是");
        until(() -> shown("no_bank_card_layout"));
        // After both cards are deleted in turn, a new card can still be added from the no-card
        // layout.
        run("tap add_card_btn", "type carder_name 王师傅", "type bank_num_text 6217000010012345677", "tap add_btn");
        shows("bank_code", "6217000010012345677");
    }

    @Test
    public void cardSecurityScreens() throws Exception {
        launch();
        logIn(DRIVER, "driver123");
        run("tap back_img", "tap 设置", "tap account_secure_view");
        shows("title_text", "我的银行卡");
        run("tap right_img", "tap change_secure_pwd");
        shows("title_text", "修改安全密码");
        run("back", "tap right_img", "tap forget_secure_pwd");
        shows("title_text", "忘记安全密码");
        run("back", "tap right_img", "tap unbind_bank", "tap 解除绑定");
        shows("title_text", "解绑银行卡");
        run("tap unbind_btn");
        until(() -> top() instanceof MyBankCardActivity);
        // Confirming the unbind returns to the bank card screen.
        assertEquals(MyBankCardActivity.class, top().getClass());
    }

    @Test
    public void withdrawAmountRules() {
        // Display type 27 is withdrawal, opened here with a balance of 50.00.
        FragmentDetailsActivity a = details(27, new Intent().putExtra("balance", "50.00"));
        TextView edit = (TextView) a.findViewById(R.id.withdraw_edit), hint = (TextView) a.findViewById(R.id.withdraw_hint);
        View button = a.findViewById(R.id.withdraw_btn);
        String ok = "当前可提现金额50.00元";
        // Each case holds an input, the hint it should give and whether the button is enabled.
        // Above the balance or below 1 shows an error hint. Empty, "5." and ".5" keep the normal
        // hint but leave the button disabled.
        String[][] cases = {{"50.01", "超出可提现金额", "false"}, {"0.99", "最低可提现金额为1元", "false"}, {"", ok, "false"},
                {"5.", ok, "false"}, {".5", ok, "false"}, {"1", ok, "true"}, {"50", ok, "true"}};
        for (String[] c : cases) {
            edit.setText(c[0]);
            // The input is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], hint.getText().toString());
            assertEquals(c[0], Boolean.parseBoolean(c[2]), button.isEnabled());
        }
    }

    @Test
    public void weekdayCountsFromMonday() {
        for (int days = 0; days < 7; days++) {
            // Shifts 0 to 6 days and checks that getWeekday matches the ISO weekday, Monday 1 to
            // Sunday 7, of the same shift worked out in the original zone.
            shift(days);
            assertEquals(Instant.now().plus(Duration.ofDays(days)).atZone(ZONE.toZoneId()).getDayOfWeek().getValue(),
                    DateUtil.getWeekday());
        }
    }

    @Test
    public void cardNumberRules() {
        // The two 19-digit numbers differ only in their last digit, and only the first passes. 13
        // digits are accepted; 12, 20, or any number with spaces are rejected.
        assertTrue(ParamSigner.isValidCardNumber("6222020200112233446"));
        assertTrue(ParamSigner.isValidCardNumber("4222222222222"));
        assertFalse(ParamSigner.isValidCardNumber("6222020200112233445"));
        assertFalse(ParamSigner.isValidCardNumber("422222222222"));
        assertFalse(ParamSigner.isValidCardNumber("62220202001122334464"));
        assertFalse(ParamSigner.isValidCardNumber("6222 0202 0011 2233 446"));
        // Display type 28 is the add-card screen, opened with no extras.
        FragmentDetailsActivity a = details(28, new Intent());
        TextView number = (TextView) a.findViewById(R.id.bank_num_text), name = (TextView) a.findViewById(R.id.carder_name);
        String[][] cases = {{"", "", "请填写银行卡号", null}, {"6222020200112233445", "王", "请填写正确的银行卡号", null},
                {"6222020200112233446", " ", null, "请填写持卡人名字"}};
        for (String[] c : cases) {
            number.setText(c[0]);
            name.setText(c[1]);
            // The number's old error is cleared before each click, so each case reads only the
            // error that click sets.
            number.setError(null);
            a.findViewById(R.id.add_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each case expects an error on only one field: an empty number, a number that fails
            // the check, then a valid number with a blank holder name.
            assertEquals(c[2], error(number));
            assertEquals(c[3], error(name));
        }
        // Every case was rejected, so the screen is still open.
        assertFalse(a.isFinishing());
    }
}
