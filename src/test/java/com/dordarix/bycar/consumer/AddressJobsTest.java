package com.dordarix.bycar.consumer;

import static com.dordarix.bycar.consumer.SenderJobsTest.expect;
import static com.dordarix.bycar.consumer.SenderJobsTest.login;
import static com.dordarix.bycar.consumer.SenderJobsTest.myToken;
import static com.dordarix.bycar.consumer.SenderJobsTest.params;
import static com.dordarix.bycar.consumer.SenderJobsTest.run;
import static com.dordarix.bycar.consumer.SenderJobsTest.text;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.dordarix.bycar.AppRunner;
import com.dordarix.bycar.bean.AddressInfo;
import com.dordarix.bycar.common.api.ApiManager;
import com.dordarix.bycar.util.ParamSigner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddressJobsTest {
    AppRunner app = new AppRunner();

    @Before
    public void start() {
        StubServer.start(RuntimeEnvironment.getApplication()).reset();
    }

    @After
    public void home() {
        AMapLocationClient.setDeviceLocation(39.908823, 116.39747, "北京市");
    }

        String error(String id) {
        CharSequence error = ((TextView) app.find(id)).getError();
        return error == null ? null : error.toString();
    }

    List<AddressInfo> saved() {
        return ApiManager.buildRetrofit().getApiService().getAddressList(ParamSigner.sign(
                params(myToken(), "api.fd.addresslist"))).blockingFirst().result.list;
    }

    @Test
    public void commonAddressesFromSettings() throws Exception {
        login(app, "13800000002", "sender123");
        run(app, "tap back_img", "wait 800", "tap 设置", "wait 500", "tap common_address_layout");
        expect(app, "common_address_title", "北京市东城区王府井大街");

        run(app, "tap 新增地址", "wait 300", "tap right_text");
        assertEquals("请输入姓名", error("name"));
        run(app, "type name 张先生", "type phone 13800000003", "tap right_text");
        assertEquals("请输入地址", error("common_address_text"));
        run(app, "move 39.98 116.48 北京市", "tap common_address_text", "type address_editor 朝阳区建国路88号", "tap right_text",
                "wait 300", "type common_address_details_text 8号楼", "tap right_text");
        expect(app, "朝阳区建国路88号", "朝阳区建国路88号");
        assertEquals("116.48,39.98", saved().get(1).location);

        run(app, "tap 朝阳区建国路88号", "wait 300");
        assertEquals("编辑地址", text(app, "title_text"));
        assertEquals("8号楼", text(app, "common_address_details_text"));
        run(app, "type name 张三", "tap right_text");
        expect(app, "张三", "张三");
        assertEquals("116.48,39.98", saved().get(1).location);

        run(app, "tap delete_address", "tap button1");
        expect(app, "common_address_title", "朝阳区建国路88号");
        assertEquals(1, saved().size());
    }
}
