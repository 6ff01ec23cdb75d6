/*
 * Builds the app's web page addresses once, when the class loads, from the API server setting, and
 * supplies fixed choice lists for goods types and two-level industries.
 */
package com.dordarix.bycar.util;

import android.content.Context;

import com.dordarix.bycar.R;
import com.dordarix.bycar.bean.Item;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用配置：网页地址、常量和选择列表
 */
public class AppConfig {

    /**
     * 应用网页的地址；设了系统属性 bycar.server 时，和接口一样换成该服务器（只换协议、主机和端口）
     */
    private static String web(String path) {
        // The property is read on each call, but the constants below are computed at class load,
        // so a value set later does not change them.
        URI server = URI.create(System.getProperty("bycar.server", "http://api.service.example/"));
        // Only scheme and authority survive: a server whose path ends in /api/ still yields
        // /h5/about.html at its host and port.
        return server.getScheme() + "://" + server.getRawAuthority() + "/h5/" + path;
    }

    public static final String ABOUT_US_URL = web("about.html");
    public static final String APP_DOWNLOAD_URL = web("Download-app.html");
    public static final String COUPON_INSTRUCTION_URL = web("coupon.html");
    public static final String EXPENSE_URL = web("expense.html");
    public static final String INSURANCE_POLICY_URL = web("insurance.html");
    public static final String LEGAL_PROVISIONS_URL = web("legal.html");
    public static final String OWNER_CERTIFICATION_REQUIREMENTS_URL = web("owner_certification.html");
    public static final String OWNER_GUIDE_URL = web("owner_guide.html");
    public static final String PRIVACY_POLICY_URL = web("privacy.html");
    public static final String SENDER_GUIDE_URL = web("sender_guide.html");
    public static final String SOFTWARE_LICENSE_AGREEMENT_URL = web("license.html");
    public static final String protocolUrl = web("protocol.html");
    /** 后面接 "phone=...&id=..." */
    public static final String SHARE_URL = web("share.html?");
    /** 后面接 token + "&userid=" + 手机号 */
    public static final String DRIVER_AUTH_URL = web("driver_auth.html?token=");
    public static final String DRIVER_PROTOCOL_URL = web("driver_protocol.html?token=");

    /** 地址管理列表：地址带联系人和电话（同 CommonAddressAdapter2 的 type 1） */
    public static final int ADDRESS_TYPE_MANAGE = 1;

    /** 行业及其细分：每行第一个是行业 */
    private static final String[][] INDUSTRIES = {
            {"IT/互联网", "软件", "硬件", "互联网", "通信"},
            {"金融", "银行", "证券", "保险", "投资"},
            {"教育", "学校", "培训", "科研"},
            {"医疗", "医院", "医药", "健康"},
            {"制造", "机械", "电子", "汽车", "化工"},
            {"服务", "餐饮", "酒店", "零售", "物流"},
            {"政府/机构", "政府", "事业单位", "社会组织"},
            {"其他", "学生", "自由职业", "其他"}};

    /**
     * 物品类型，下标为 goods_type - 1；最后一个（下标 7）是自定义类型
     */
    public static List<String> getGoodsTypes(Context context) {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove entries;
        // goods_type 8 maps to index 7, the localized other string.
        return Arrays.asList("食品", "鲜花", "蛋糕", "数码", "衣物", "证件", "药品", context.getString(R.string.other));
    }

    public static List<Item> getIndustryList() {
        List<Item> list = new ArrayList<>();
        // Each row's first entry is the industry name, and its position here is the index
        // getSubIndustryList takes.
        for (String[] industry : INDUSTRIES) list.add(new Item(industry[0]));
        return list;
    }

    public static List<Item> getSubIndustryList(int industry) {
        List<Item> list = new ArrayList<>();
        // Starts at 1 to skip the industry name, so industry 0 yields 4 items; an index outside 0
        // to 7 throws ArrayIndexOutOfBoundsException.
        for (int i = 1; i < INDUSTRIES[industry].length; i++) list.add(new Item(INDUSTRIES[industry][i]));
        return list;
    }
}
