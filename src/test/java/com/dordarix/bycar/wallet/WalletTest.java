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
public class WalletTest {
    private static final String DRIVER = "13800000001", SENDER = "13800000002";
    private static final TimeZone ZONE = TimeZone.getDefault();

    @After
    public void zone() {
        TimeZone.setDefault(ZONE);
    }

    /**
     * Makes today the given weekday (1 Monday .. 7 Sunday) for the app and the server, which take the day from
     * Calendar: the default time zone moves by whole days.
     */
    private static void today(int weekday) {
        int now = Instant.now().atZone(ZONE.toZoneId()).getDayOfWeek().getValue();
        shift((weekday - now + 7) % 7);
    }

    private static void shift(int days) {
        TimeZone.setDefault(new SimpleTimeZone(ZONE.getOffset(System.currentTimeMillis()) + days * 86400000, "UTC"));
    }

    private Session wallet(String phone, String password) throws Exception {
        Session s = new Session(phone, password);
        s.run("tap back_img", "tap 钱包");
        s.shows("title_text", "钱包");
        return s;
    }

    private Session withdraw() throws Exception {
        Session s = wallet(DRIVER, "driver123");
        s.until(() -> "200.00".equals(s.text("balance")));
        s.run("tap withdraw_btn");
        s.shows("bank_name", "中国工商银行");
        return s;
    }

    /** The rows of the list shown (its header and footer left out); -1 when none shows. */
    private static int rows(Session s) {
        return s.shown("recycler_view") ? ((RecyclerView) s.app.find("recycler_view")).getAdapter().getItemCount() - 2 : -1;
    }

    @Test
    public void walletShowsBalanceCouponsAndCardHint() throws Exception {
        Session s = wallet(SENDER, "sender123");
        assertEquals("100.00", s.shows("balance", "100.00"));
        assertEquals("2张优惠券", s.text("coupon_count_text"));
        assertEquals("绑定银行卡", s.text("hint_bankcard_text"));
    }

    @Test
    public void recordsNewestFirstPageByPage() throws Exception {
        Session s = wallet(DRIVER, "driver123");
        s.run("tap right_text");
        s.shows("title_text", "流水记录");
        s.until(() -> rows(s) == 10);
        assertEquals("提现", s.text("title"));
        assertEquals("-10.00", s.text("money"));
        RecyclerView list = (RecyclerView) s.app.find("recycler_view");
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        s.until(() -> rows(s) == 12);
        assertEquals(12, rows(s));
    }

    @Test
    public void withdrawOnTuesdayDebitsTheBalance() throws Exception {
        Session s = withdraw();
        s.run("type withdraw_edit 50");
        today(3);
        s.run("tap withdraw_btn", "wait 500");
        assertEquals("提现时间为每周二", Session.toast());
        today(2);
        s.run("tap withdraw_btn");
        s.until(() -> s.shown("success_withdraw_layout"));
        s.run("tap confirm_btn");
        assertEquals("150.00", s.shows("balance", "150.00"));
        s.run("tap right_text");
        assertEquals("-50.00", s.shows("money", "-50.00"));
        assertEquals("提现", s.text("title"));
    }

    @Test
    public void pickAnotherCard() throws Exception {
        Session s = withdraw();
        s.run("tap exchange_text");
        s.until(() -> s.text("add_bank") != null && rows(s) == 2);
        s.run("row recycler_view 2");
        assertEquals("中国建设银行", s.shows("bank_name", "中国建设银行"));
        assertEquals("信用卡", s.text("bank_type"));
        assertEquals("4367420011223344555", s.text("bank_code"));
    }

    @Test
    public void addCard() throws Exception {
        Session s = wallet(SENDER, "sender123");
        s.run("tap withdraw_btn");
        s.until(() -> s.shown("no_bank_card_layout"));
        s.run("tap add_card_btn", "type carder_name 李小姐", "type bank_num_text 6217000010012345677", "tap add_btn");
        assertEquals("中国建设银行", s.shows("bank_name", "中国建设银行"));
        assertEquals("储蓄卡", s.text("bank_type"));
        assertFalse(s.shown("no_bank_card_layout"));
    }

    @Test
    public void deleteCardsHereAndInTheList() throws Exception {
        Session s = withdraw();
        s.run("tap delete_btn", "tap 是");
        assertEquals("中国建设银行", s.shows("bank_name", "中国建设银行"));
        s.run("tap exchange_text");
        s.until(() -> s.text("add_bank") != null && rows(s) == 1);
        s.run("tap delete_bank_card", "tap 是");
        s.until(() -> rows(s) == 0);
        s.run("back");
        s.until(() -> s.shown("no_bank_card_layout"));
        assertFalse(s.shown("bank_card_layout"));
    }

    @Test
    public void cardSecurityScreens() throws Exception {
        Session s = new Session(DRIVER, "driver123");
        s.run("tap back_img", "tap 设置", "tap account_secure_view");
        assertEquals("我的银行卡", s.shows("title_text", "我的银行卡"));
        s.run("tap right_img", "tap change_secure_pwd");
        assertEquals("修改安全密码", s.shows("title_text", "修改安全密码"));
        s.run("back", "tap right_img", "tap forget_secure_pwd");
        assertEquals("忘记安全密码", s.shows("title_text", "忘记安全密码"));
        s.run("back", "tap right_img", "tap unbind_bank", "tap 解除绑定");
        assertEquals("解绑银行卡", s.shows("title_text", "解绑银行卡"));
        s.run("tap unbind_btn");
        s.until(() -> s.app.top() instanceof MyBankCardActivity);
        assertEquals(MyBankCardActivity.class, s.app.top().getClass());
    }

    @Test
    public void withdrawAmountRules() {
        FragmentDetailsActivity a = Robolectric.buildActivity(FragmentDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentDetailsActivity.class)
                        .putExtra("BUNDLE_KEY_DISPLAY_TYPE", 27).putExtra("balance", "50.00")).setup().get();
        TextView edit = (TextView) a.findViewById(R.id.withdraw_edit), hint = (TextView) a.findViewById(R.id.withdraw_hint);
        View button = a.findViewById(R.id.withdraw_btn);
        String ok = "当前可提现金额50.00元";
        String[][] cases = {{"50.01", "超出可提现金额", "false"}, {"0.99", "最低可提现金额为1元", "false"}, {"", ok, "false"},
                {"5.", ok, "false"}, {".5", ok, "false"}, {"1", ok, "true"}, {"50", ok, "true"}};
        for (String[] c : cases) {
            edit.setText(c[0]);
            assertEquals(c[0], c[1], hint.getText().toString());
            assertEquals(c[0], Boolean.parseBoolean(c[2]), button.isEnabled());
        }
    }

    @Test
    public void weekdayCountsFromMonday() {
        for (int days = 0; days < 7; days++) {
            shift(days);
            assertEquals(Instant.now().plus(Duration.ofDays(days)).atZone(ZONE.toZoneId()).getDayOfWeek().getValue(),
                    DateUtil.getWeekday());
        }
    }

    @Test
    public void cardNumberRules() {
        assertTrue(ParamSigner.isValidCardNumber("6222020200112233446"));
        assertTrue(ParamSigner.isValidCardNumber("4222222222222"));
        assertFalse(ParamSigner.isValidCardNumber("6222020200112233445"));
        assertFalse(ParamSigner.isValidCardNumber("422222222222"));
        assertFalse(ParamSigner.isValidCardNumber("62220202001122334464"));
        assertFalse(ParamSigner.isValidCardNumber("6222 0202 0011 2233 446"));
        FragmentDetailsActivity a = Robolectric.buildActivity(FragmentDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentDetailsActivity.class)
                        .putExtra("BUNDLE_KEY_DISPLAY_TYPE", 28)).setup().get();
        TextView number = (TextView) a.findViewById(R.id.bank_num_text), name = (TextView) a.findViewById(R.id.carder_name);
        String[][] cases = {{"", "", "请填写银行卡号", null}, {"6222020200112233445", "王", "请填写正确的银行卡号", null},
                {"6222020200112233446", " ", null, "请填写持卡人名字"}};
        for (String[] c : cases) {
            number.setText(c[0]);
            name.setText(c[1]);
            number.setError(null);
            a.findViewById(R.id.add_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(c[2], number.getError() == null ? null : number.getError().toString());
            assertEquals(c[3], name.getError() == null ? null : name.getError().toString());
        }
        assertFalse(a.isFinishing());
    }
}
