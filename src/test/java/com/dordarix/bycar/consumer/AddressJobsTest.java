/*
 * Drives the sender's common-address screens under Robolectric and checks each change against the
 * server's list, read through saved(). One test walks from settings to the list, then adds an
 * address through the form's validation, edits its name and deletes it. The other opens the
 * chooser screen with a null and a one-character title and reads the toast that each one produces.
 */
package com.dordarix.bycar.consumer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dordarix.bycar.bean.AddressInfo;
import com.dordarix.bycar.ui.FragmentDetailsActivity;
import com.dordarix.bycar.ui.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddressJobsTest extends Jobs {

    /** The addresses saved on the server. */
    List<AddressInfo> saved() {
        // Signs the list request with the app's stored user.token, so it only answers for the
        // account that logIn signed in.
        return call(api().getAddressList(sign("method", "api.fd.addresslist", "token", prop("user.token")))).result.list;
    }

    @Test
    public void commonAddressesFromSettings() throws Exception {
        launch();
        logIn(SENDER, "sender123");
        run("tap back_img", "wait 800", "tap 设置", "wait 500", "tap common_address_layout");
        shows("common_address_title", "北京市东城区王府井大街");

        run("tap 新增地址", "wait 300", "tap right_text");
        // Saving an empty form reports the missing name first; the address error only shows once a
        // name and a phone are filled in.
        assertEquals("请输入姓名", error("name"));
        run("type name 张先生", "type phone 13800000003", "tap right_text");
        assertEquals("请输入地址", error("common_address_text"));
        run("move 39.98 116.48 北京市", "tap common_address_text", "type address_editor 朝阳区建国路88号", "tap right_text",
                "wait 300", "type common_address_details_text 8号楼", "tap right_text");
        shows("朝阳区建国路88号", "朝阳区建国路88号");
        // Index 1 is the new entry, after the address the account already had; the move command
        // takes latitude first, so move 39.98 116.48 is stored as 116.48,39.98.
        assertEquals("116.48,39.98", saved().get(1).location);

        run("tap 朝阳区建国路88号", "wait 300");
        assertEquals("编辑地址", text("title_text"));
        assertEquals("8号楼", text("common_address_details_text"));
        run("type name 张三", "tap right_text");
        shows("张三", "张三");
        // Renaming keeps the stored location unchanged.
        assertEquals("116.48,39.98", saved().get(1).location);

        run("tap delete_address", "tap button1");
        shows("common_address_title", "朝阳区建国路88号");
        // Only the address that was there before remains.
        assertEquals(1, saved().size());
    }

    @Test
    public void chooserHintsWithAShortOrNoTitle() throws Exception {
        launch();
        for (String title : new String[]{null, "收"}) {
            top().startActivity(new Intent(top(), FragmentDetailsActivity.class).putExtra("title", title)
                    .putExtra(FragmentDetailsActivity.BUNDLE_KEY_DISPLAY_TYPE, 43));
            run("wait 500", "tap right_text");
            // With a null title the plain prompt shows; a one-character title is inserted into the
            // same prompt.
            assertEquals(title == null ? "请填写信息" : "请填写收信息", toast());
            // Closing the chooser returns to the same screen, so the next pass starts it from the
            // same place.
            run("back");
        }
    }
}
