// Stand-in for the app's server: what each "method" the app calls does (users, devices, tokens and codes, orders
// and their states, freight, wallet, cards, coupons, messages, addresses, adverts), on the data in Store.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import server.Store.Address;
import server.Store.Bank;
import server.Store.Card;
import server.Store.Coupon;
import server.Store.Message;
import server.Store.Order;
import server.Store.Record;
import server.Store.User;

class Api {
    /*
     * Order status, as the screens read it (OrderDetailsActivity, OrderDetailsByDriverActivity, DeliveryOrdersAdapter):
     * 1 waiting for a driver -> 3 accepted, waiting for inspection -> 8 inspected, waiting for payment ->
     * 4 paid, on the way -> 6 delivered; 2 cancelled (by the sender; a driver giving up puts the order back to 1);
     * 7 inspection failed (the driver refused to carry the goods after inspecting them).
     */
    static final int WAITING = 1, CANCELLED = 2, ACCEPTED = 3, ON_THE_WAY = 4, DELIVERED = 6, REFUSED_GOODS = 7, UNPAID = 8;
    static final int OK = 1001, EMPTY = 1002, VERIFY = 3001, TOKEN = 3002, REFUSED = 3003, FAILED = 1003;
    /** Freight: 5.00 yuan base fee + 1.50 yuan per km of great-circle distance (km rounded to 0.1). */
    static final double BASE_FEE = 5, PER_KM = 1.5;
    /** A driver may give up 2 orders a day (the driver screen shows 2 minus cancel_number left). */
    static final int GIVEUPS_A_DAY = 2;
    /** Nearby orders: within this many metres of the driver unless the request gives a radius. */
    static final double RADIUS = 5000;
    static final int PAGE = 10;

    private static class Fail extends RuntimeException {
        final int state;

        Fail(int state, String message) {
            super(message, null, false, false);
            this.state = state;
        }
    }

    private final StubServer server;
    private final Random random = new Random();
    private Store s;
    private Map<String, String> p;
    /** Uploaded images of this request: part name -> path under the server ("files/..."). */
    private Map<String, String> img;

    Api(StubServer server) {
        this.server = server;
    }

    Object call(Map<String, String> params, Map<String, String> images) {
        s = server.store;
        p = params;
        img = images;
        String method = arg("method");
        try {
            switch (method) {
                case "api.fd.login": return login(false);
                case "api.fd.login_verify": return login(true);
                case "api.fd.sendverifi": return sendCode();
                case "api.fd.verificode": checkCode(arg("phone"), arg("type"), false); return done("验证成功");
                case "api.fd.register": return register();
                case "api.fd.resetpwd": return resetPassword();
                case "api.fd.banner": return banner();
                case "api.fd.found": return found();
                case "api.fd.logout": me().token = null; return done("已退出登录");
                case "api.fd.changepwd": return changePassword();
                case "api.fd.setting": return pushSetting(me());
                case "api.fd.getuserinfo": return answer(OK, "成功", userInfo(me(), true));
                case "api.fd.view": me(); return answer(OK, "成功", userInfo(user(arg("user_id")), false));
                case "api.fd.userinfo": return profile(me());
                case "api.fd.set_avatar": return avatar(me());
                case "api.fd.set_phone": return setPhone(me());
                case "api.fd.identity": me(); return identity();
                case "api.fd.proved": return answer(OK, "成功", map("user_type", me().user_type));
                case "api.fd.freight": return freight(me());
                case "api.fd.release": return release(me());
                case "api.fd.publish": return publish(me());
                case "api.fd.taking": return orderInfo(me(), "taking");
                case "api.fd.holding": return orderInfo(me(), "holding");
                case "api.fd.picking": return orderInfo(me(), "picking");
                case "api.fd.getorder": return orderInfo(me(), "getorder");
                case "api.fd.list":
                case "api.fd.received":
                case "api.fd.finish": return orders(me(), method);
                case "api.fd.urgency": return urgency(me());
                case "api.fd.takeoff": return takeoff(me());
                case "api.fd.giveup": return giveup(me());
                case "api.fd.pick": return pick(me());
                case "api.fd.goodsimg": return inspected(me());
                case "api.fd.refuse": return refuse(me());
                case "api.fd.pay": return pay(me());
                case "api.fd.code": return resendCode(me());
                case "api.fd.oauthverifi": return delivered(me());
                case "api.fd.score": return score(me());
                case "api.fd.complaint": return complaint(me());
                case "api.fd.getlocation": return location(me());
                case "api.fd.orderlocation": return orderLocation(me());
                case "api.fd.driverlocation": me().location = arg("Location_Y") + "," + arg("Location_X"); return done("成功");
                case "api.fd.nearby": return nearby(me());
                case "api.fd.ongoing": return ongoing(me());
                case "api.fd.wallet": return wallet(me());
                case "api.fd.balance": return records(me(), true);
                case "api.fd.record": return records(me(), false);
                case "api.fd.withdrawals": return withdraw(me());
                case "api.fd.userbank": return cards(me());
                case "api.fd.banklist": return addCard(me());
                case "api.fd.delbank": return removeCard(me());
                case "api.fd.couponlist": return coupons(me());
                case "api.fd.classification": return latestMessages(me());
                case "api.fd.message": return messages(me());
                case "api.fd.addresslist": return addresses(me());
                case "api.fd.addressadd": return saveAddress(me(), null);
                case "api.fd.addressedit": return saveAddress(me(), arg("addr_id"));
                case "api.fd.addressdel": return removeAddress(me());
                default: return answer(EMPTY, "未知的接口 " + method, null);
            }
        } catch (Fail f) {
            return answer(f.state, f.getMessage(), null);
        }
    }

    // ---- envelope and arguments

    /** {state, message, result}; result last or left out (the app's converter cuts an empty result). */
    private static Map<String, Object> answer(int state, String message, Object result) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("message", message);
        if (result != null) m.put("result", result);
        return m;
    }

    private static Map<String, Object> done(String message) {
        return answer(OK, message, null);
    }

    private static Fail fail(String message) {
        return new Fail(FAILED, message);
    }

    private static void check(boolean ok, String message) {
        if (!ok) throw fail(message);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A list answer ({total, list, ...extra}): paged by 10 when the request has a "page", whole otherwise. */
    private Map<String, Object> list(List<?> all, Object... extra) {
        List<?> part = all;
        if (!arg("page").isEmpty()) {
            int from = Math.min(all.size(), (Math.max(1, (int) num("page")) - 1) * PAGE);
            part = all.subList(from, Math.min(all.size(), from + PAGE));
        }
        Map<String, Object> r = map(extra);
        r.put("total", all.size());
        r.put("list", new ArrayList<>(part));
        return answer(all.isEmpty() ? EMPTY : OK, all.isEmpty() ? "暂无数据" : "成功", r);
    }

    private String arg(String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private double num(String key) {
        try {
            return Double.parseDouble(arg(key));
        } catch (NumberFormatException e) {
            throw fail("参数有误：" + key);
        }
    }

    private User me() {
        String token = p.get("token");
        if (token == null || token.isEmpty()) throw fail("请先登录");
        User u = s.byToken(token);
        if (u == null) throw new Fail(TOKEN, "您的账号已在其他设备登录或登录已失效，请重新登录");
        return u;
    }

    private User user(String id) {
        User u = null;
        try {
            u = s.user(Integer.parseInt(id));
        } catch (NumberFormatException e) {
        }
        if (u == null) throw fail("用户不存在");
        return u;
    }

    private String url(String path) {
        return path == null || path.isEmpty() ? "" : server.base + path;
    }

    private static String str(String v) {
        return v == null ? "" : v;
    }

    private static String km1(double km) {
        return km < 0 ? "" : String.format(Locale.US, "%.1f", km);
    }

    private String six() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private static void sms(String phone, String text) {
        System.out.println("SMS to " + phone + ": " + text);
        StubServer.inbox.put(phone, text);
    }

    // ---- users, devices, tokens, codes

    private Object login(boolean verify) {
        User u = s.byPhone(arg("phone"));
        check(u != null && u.password.equals(arg("password")), "账号或密码错误");
        String device = arg("juser_id");
        if (verify) {
            checkCode(u.phone, "2", true);
            if (!u.devices.contains(device)) u.devices.add(device);
        } else if (!u.devices.contains(device)) {
            return answer(VERIFY, "您在新设备上登录，请进行短信验证", null);
        }
        return answer(OK, "登录成功", loginUser(u));
    }

    /** Issues a new token (older ones of the user stop working) and answers the User bean; a login from another
     * device ends the session of this device's user there with the push code 4001. */
    private Map<String, Object> loginUser(User u) {
        String old = u.token;
        u.token = UUID.randomUUID().toString().replace("-", "");
        if (old != null && old.equals(s.lastToken) && !arg("juser_id").equals(server.device())) server.offline();
        else s.lastToken = u.token;
        return map("user_id", u.user_id, "username", str(u.username), "nickname", str(u.username), "mobile", u.phone,
                "sex", str(u.sex), "avatar", url(u.avatar), "signature", str(u.signature), "user_type", u.user_type,
                "token", u.token, "push_status", u.push_status);
    }

    /** type 1 register, 2 login on a new device, 3 change phone, 4 reset password. */
    private Object sendCode() {
        String phone = arg("phone"), type = arg("type");
        check(phone.matches("1\\d{10}"), "手机号无效，请重新输入");
        boolean known = s.byPhone(phone) != null;
        check(!known || !(type.equals("1") || type.equals("3")), "该手机号已注册");
        check(known || !(type.equals("2") || type.equals("4")), "该手机号未注册");
        String code = six();
        s.codes.put(phone + "/" + type, code);
        sms(phone, "验证码 " + code);
        return done("验证码已发送");
    }

    private void checkCode(String phone, String type, boolean use) {
        String code = arg("code");
        check(!code.isEmpty() && code.equals(s.codes.get(phone + "/" + type)), "验证码错误");
        if (use) s.codes.remove(phone + "/" + type);
    }

    private Object register() {
        String phone = arg("phone"), password = arg("password"), name = arg("username");
        check(s.byPhone(phone) == null, "该手机号已注册");
        checkCode(phone, "1", false);
        check(password.length() >= 6 && password.length() <= 20, "密码长度不大于20,不小于6");
        check(!name.isEmpty(), "请填写昵称");
        s.codes.remove(phone + "/1");
        User u = new User();
        u.user_id = ++s.seq;
        u.phone = phone;
        u.password = password;
        u.username = name;
        u.user_type = "1";
        u.avatar = img.get("img");
        u.devices.add(arg("juser_id"));
        s.users.add(u);
        return answer(OK, "注册成功", loginUser(u));
    }

    private Object resetPassword() {
        User u = s.byPhone(arg("phone"));
        check(u != null, "该手机号未注册");
        check(arg("password").length() >= 6 && arg("password").length() <= 20, "密码长度不大于20,不小于6");
        checkCode(u.phone, "4", true);
        u.password = arg("password");
        u.token = null;
        return done("密码已重置");
    }

    private Object changePassword() {
        User u = me();
        check(u.password.equals(arg("old_password")), "原密码错误");
        String pwd = arg("new_password");
        check(pwd.length() >= 6 && pwd.length() <= 20, "密码长度不大于20,不小于6");
        u.password = pwd;
        return done("密码已修改");
    }

    /** push_status "1" on, "0" off: messages are kept either way, pushed only when on. */
    private Object pushSetting(User u) {
        check(arg("push_status").matches("[01]"), "参数有误：push_status");
        u.push_status = arg("push_status");
        return done("设置成功");
    }

    private Map<String, Object> userInfo(User u, boolean own) {
        return map("username", str(u.username), "phone", own ? u.phone : "", "avatar", url(u.avatar), "sex", str(u.sex),
                "user_type", u.user_type, "signature", str(u.signature), "company", str(u.company),
                "profession", str(u.profession), "job", str(u.job), "age", str(u.age));
    }

    /** Profile fields the app sends one at a time (username, sex, age) or together (profession, company, job). */
    private Object profile(User u) {
        if (p.containsKey("username")) check(!arg("username").isEmpty(), "没有输入昵称，请填写个吧");
        if (p.containsKey("sex")) check(arg("sex").matches("[12]"), "性别有误");
        if (p.containsKey("age")) check(arg("age").matches("-?\\d+"), "生日有误");
        if (p.containsKey("profession")) check(!arg("company").isEmpty() && !arg("job").isEmpty(), "公司和职位信息不能为空");
        if (p.containsKey("username")) u.username = arg("username");
        if (p.containsKey("sex")) u.sex = arg("sex");
        if (p.containsKey("age")) u.age = arg("age");
        if (p.containsKey("signature")) u.signature = arg("signature");
        if (p.containsKey("profession")) u.profession = arg("profession");
        if (p.containsKey("company")) u.company = arg("company");
        if (p.containsKey("job")) u.job = arg("job");
        return done("保存成功");
    }

    /** A photo (part "img"), or one of the app's own avatars by name (avatar_num "1.png".."6.png"). */
    private Object avatar(User u) {
        String photo = img.get("img");
        check(photo != null || arg("avatar_num").matches("\\d\\.png"), "请选择头像");
        u.avatar = photo != null ? photo : "files/" + arg("avatar_num");
        return answer(OK, "头像已更新", map("avatar_img", url(u.avatar)));
    }

    /** The new phone with its code (type 3). */
    private Object setPhone(User u) {
        String phone = arg("phone");
        check(s.byPhone(phone) == null, "该手机号已注册");
        checkCode(phone, "3", true);
        u.phone = phone;
        return done("手机号已更换");
    }

    private Object identity() {
        check(!arg("real_name").isEmpty() && !arg("id_number").isEmpty(), "请填写姓名和身份证号");
        check(img.get("img") != null, "您还没有上传身份证正面照片哦");
        return done("上传成功,请耐心等待审核结果!");
    }

    // ---- orders

    private static double fee(double km) {
        return Store.cents(BASE_FEE + PER_KM * Math.round(km * 10) / 10.0);
    }

    /** The premium by declared value, as the order form shows it. */
    private static double premium(double value) {
        return value > 1000 ? 5 : value > 500 ? 2 : 1;
    }

    /** What the sender pays: freight less the coupon (not below 0), plus premium and urgent fee. */
    private static double payable(Order o) {
        return Store.cents(Math.max(o.freight - o.coupon_sum, 0) + o.premium + o.urgent);
    }

    private Object freight(User u) {
        double km = Store.km(arg("sender_location"), arg("dest_location"));
        check(km >= 0, "地址坐标有误");
        return answer(OK, "成功", map("distance", km1(km), "total_amount", Store.money(fee(km)),
                "number_coupon", s.validCoupons(u)));
    }

    private Object release(User u) {
        double km = Store.km(arg("sender_location"), arg("dest_location"));
        check(km >= 0, "地址坐标有误");
        for (String k : new String[]{"sender_name", "sender_phone", "sender_addr", "recipients_name", "recipients_phone", "recipients_addr", "goods_name"})
            check(!arg(k).isEmpty(), "订单信息不完整");
        check(arg("recipients_phone").matches("1\\d{10}"), "收件人电话有误");
        check(!arg("sender_phone").equals(arg("recipients_phone")), "收件人电话和发件人电话不能是同一个哟!");
        double value = num("value");
        check(value <= 5000, "物品价值不能超过5000元");
        check(img.get("img0") != null, "请上传物品照片");
        Order o = new Order();
        o.id = ++s.seq;
        o.order_sn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", o.id % 10000);
        o.user_id = u.user_id;
        o.status = WAITING;
        o.goods_name = arg("goods_name");
        o.goods_type = (int) num("goods_type");
        o.value = arg("value");
        o.goods_img = img.get("img0");
        o.goods_explain = arg("goods_explain");
        o.type = arg("type");
        o.door = arg("door");
        o.sender_name = arg("sender_name");
        o.sender_phone = arg("sender_phone");
        o.sender_addr = arg("sender_addr");
        o.sender_addr_detail = arg("sender_addr_detail");
        o.sender_location = arg("sender_location");
        o.recipients_name = arg("recipients_name");
        o.recipients_phone = arg("recipients_phone");
        o.recipients_addr = arg("recipients_addr");
        o.recipients_addr_detail = arg("recipients_addr_detail");
        o.dest_location = arg("dest_location");
        o.create_time = Store.now();
        o.send_time = arg("send_time").isEmpty() ? o.create_time : (long) num("send_time");
        o.distance = km;
        o.freight = fee(km);
        o.premium = premium(value);
        o.urgent = arg("urgent").isEmpty() ? 0 : (int) num("urgent");
        if (!arg("coupon_code").isEmpty()) {
            Coupon c = null;
            for (Coupon x : s.coupons) if (x.user_id == u.user_id && x.coupon_code.equals(arg("coupon_code")) && s.valid(x)) c = x;
            check(c != null, "优惠券不可用");
            c.used = true;
            o.coupon_code = c.coupon_code;
            o.coupon_sum = c.coupon_price;
        }
        o.order_code = six();
        s.orders.add(0, o);
        sms(o.recipients_phone, o.sender_name + "给您寄了" + o.goods_name + "，取件码 " + o.order_code + "，订单 " + o.order_sn);
        for (User d : s.users)
            if ("2".equals(d.user_type) && d != u && d.location != null && Store.km(d.location, o.sender_location) >= 0
                    && Store.km(d.location, o.sender_location) * 1000 <= RADIUS)
                notify(d, 4, "new_order", "新订单", "附近有新的订单：" + o.sender_addr + " → " + o.recipients_addr, o);
        return answer(OK, "下单成功", map("order_sn", o.order_sn, "status", o.status, "pay_amount", Store.money(payable(o)),
                "coupon_sum", Store.money(o.coupon_sum), "premium", Store.money(o.premium), "urgent", "" + (int) o.urgent,
                "type", o.type, "door", o.door, "send_time", "" + o.send_time, "number_coupon", s.validCoupons(u)));
    }

    private Order order() {
        Order o = s.order(arg("order_sn"));
        check(o != null, "订单不存在");
        return o;
    }

    private boolean party(Order o, User u) {
        return o.user_id == u.user_id || o.driver_id == u.user_id || o.recipients_phone.equals(u.phone);
    }

    private Order own(User u) {
        Order o = order();
        check(o.user_id == u.user_id, "这不是您发的订单");
        return o;
    }

    private Order carried(User u) {
        Order o = order();
        check(o.driver_id == u.user_id, "这不是您接的订单");
        return o;
    }

    private int giveupsToday(User u) {
        return u.giveupDay == Store.today() ? u.giveups : 0;
    }

    /** taking: the sender's view; holding: the receiver's; picking: a driver's (no pickup code); getorder: any party. */
    private Object orderInfo(User u, String view) {
        Order o = order();
        boolean sender = o.user_id == u.user_id, receiver = o.recipients_phone.equals(u.phone);
        boolean allowed = view.equals("taking") ? sender : view.equals("holding") ? receiver
                : view.equals("picking") ? o.driver_id == u.user_id || o.status == WAITING : party(o, u);
        check(allowed, "无权查看此订单");
        User owner = s.user(o.user_id), driver = s.user(o.driver_id);
        // total_amount: the freight (v1_5 screens add premium and fees); the older v1 screen reads the amount to pay.
        boolean v1 = arg("version").equals("v1");
        Map<String, Object> m = map("order_sn", o.order_sn, "status", o.status, "goods_name", o.goods_name,
                "goods_type", o.goods_type, "goods_img", url(o.goods_img), "goods_explain", str(o.goods_explain),
                "value", o.value, "weight", "", "type", o.type, "door", o.door, "send_time", "" + o.send_time,
                "pay_time", o.pay_time == 0 ? "" : "" + o.pay_time, "driver_get_time", "" + o.driver_get_time,
                "user_id", "" + o.user_id, "sender_name", o.sender_name, "sender_phone", o.sender_phone,
                "sender_addr", o.sender_addr, "sender_addr_detail", str(o.sender_addr_detail), "sender_location", o.sender_location,
                "recipients_name", o.recipients_name, "recipients_phone", o.recipients_phone, "recipients_addr", o.recipients_addr,
                "recipients_addr_detail", str(o.recipients_addr_detail), "dest_location", o.dest_location,
                "distance", km1(o.distance), "distance_user", km1(Store.km(arg("location"), o.sender_location)),
                "freight", Store.money(o.freight), "total_amount", Store.money(v1 ? payable(o) : o.freight), "premium", Store.money(o.premium),
                "urgent", "" + (int) o.urgent, "coupon_sum", Store.money(o.coupon_sum), "pay_amount", Store.money(payable(o)),
                "balance", Store.money(u.balance), "number_coupon", s.validCoupons(u), "cancel_number", giveupsToday(u),
                "score", "" + o.score, "share_id", "" + o.id, "refuse_reason", str(o.refuse_reason), "sex", str(owner.sex),
                "user_info", userInfo(owner, false));
        if (!view.equals("picking") && (sender || receiver)) m.put("order_code", o.order_code);
        if (driver != null) {
            m.put("driver_id", "" + driver.user_id);
            m.put("driver_name", str(driver.username));
            m.put("driver_phone", driver.phone);
            m.put("driver_score", driverScore(driver));
            m.put("avatar", url(driver.avatar));
            m.put("car_info", str(driver.car_info));
            m.put("car_num", str(driver.car_num));
            m.put("driver_info", map("phone", driver.phone, "avatar", url(driver.avatar), "car_licence_pic", ""));
        }
        return answer(OK, "成功", m);
    }

    /** The mean of the driver's ratings, or the seed's score before any. */
    private String driverScore(User d) {
        int n = 0, sum = 0;
        for (Order o : s.orders) if (o.driver_id == d.user_id && o.score > 0) { n++; sum += o.score; }
        return n == 0 ? str(d.score) : String.format(Locale.US, "%.1f", (double) sum / n);
    }

    /** list: orders I sent; received: orders sent to my phone; finish: orders I carried. Newest first. */
    private Object orders(User u, String method) {
        List<Object> all = new ArrayList<>();
        for (Order o : s.orders) {
            boolean mine = method.equals("api.fd.list") ? o.user_id == u.user_id
                    : method.equals("api.fd.received") ? o.recipients_phone.equals(u.phone) : o.driver_id == u.user_id;
            if (mine) all.add(map("order_sn", o.order_sn, "status", "" + o.status, "sender_addr", o.sender_addr,
                    "sender_addr_detail", str(o.sender_addr_detail), "recipients_addr", o.recipients_addr,
                    "recipients_addr_detail", str(o.recipients_addr_detail), "create_time", "" + o.create_time,
                    "send_time", "" + o.send_time, "driver_get_time", "" + o.driver_get_time));
        }
        return list(all);
    }

    /** The older confirm screen publishes the order it shows: release has put it out already, waiting for a driver. */
    private Object publish(User u) {
        Order o = own(u);
        check(o.status == WAITING, "订单当前不能发布");
        return answer(OK, "发布成功", map("order_sn", o.order_sn, "status", o.status, "pay_amount", Store.money(payable(o)),
                "premium", Store.money(o.premium), "coupon_sum", Store.money(o.coupon_sum), "urgent", "" + (int) o.urgent));
    }

    private Object urgency(User u) {
        Order o = own(u);
        check(o.status == WAITING, "订单已被接单，不能再加急");
        double urgent = (int) num("urgent");
        check(urgent >= o.urgent, "加急费只能增加");
        o.urgent = urgent;
        return done("加急成功");
    }

    private Map<String, Object> cancelled(Order o, int cancelNumber) {
        return answer(OK, "订单已取消", map("order_sn", o.order_sn, "status", o.status,
                "driver_id", o.driver_id == 0 ? "" : "" + o.driver_id, "cancel_number", "" + cancelNumber));
    }

    /** The sender cancels before paying; a coupon used on the order comes back. */
    private Object takeoff(User u) {
        Order o = own(u);
        check(o.status != CANCELLED, "订单已取消");
        check(o.status == WAITING || o.status == ACCEPTED || o.status == UNPAID, "订单已付款，不能取消");
        o.status = CANCELLED;
        giveBackCoupon(o);
        User d = s.user(o.driver_id);
        if (d != null) notify(d, 2, "cancel", "订单提醒", "发件人已取消订单 " + o.order_sn, o);
        return cancelled(o, 0);
    }

    /** The driver gives an accepted order back; it waits for a driver again. */
    private Object giveup(User u) {
        Order o = carried(u);
        check(o.status != CANCELLED, "发件人已取消订单");
        check(o.status == ACCEPTED || o.status == UNPAID, "订单已在配送中，不能取消");
        check(giveupsToday(u) < GIVEUPS_A_DAY, "您今天的取消次数已用完");
        u.giveups = giveupsToday(u) + 1;
        u.giveupDay = Store.today();
        o.status = WAITING;
        o.driver_id = 0;
        o.driver_get_time = 0;
        o.location = null;
        notify(s.user(o.user_id), 2, "giveup", "订单提醒", "车主已取消接单，订单 " + o.order_sn + " 重新等待接单", o);
        return cancelled(o, u.giveups);
    }

    private Object pick(User u) {
        Order o = order();
        if (!"2".equals(u.user_type)) throw new Fail(REFUSED, "您还不是认证车主，不能接单");
        if (o.user_id == u.user_id) throw new Fail(REFUSED, "不能接自己发的订单");
        if (o.status != WAITING) return answer(EMPTY, "下手慢了,该订单已被抢走了", null);
        if (s.ongoing(u) != null) throw new Fail(REFUSED, "您还有未完成的订单");
        o.status = ACCEPTED;
        o.driver_id = u.user_id;
        o.driver_get_time = Store.now();
        notify(s.user(o.user_id), 2, "taking", "订单提醒", "车主" + str(u.username) + "已接单，正在赶来取件", o);
        return done("接单成功");
    }

    private Object inspected(User u) {
        Order o = carried(u);
        check(o.status == ACCEPTED, "订单状态已变化，请刷新");
        o.status = UNPAID;
        String at = arg("begin_location");
        if (Store.isPoint(at)) u.location = o.location = at;
        notify(s.user(o.user_id), 2, "pay", "订单提醒", "车主已验货，请尽快付款，订单 " + o.order_sn, o);
        return done("验货完成");
    }

    /** The driver will not carry the goods after inspecting them: inspection failed, the order ends. */
    private Object refuse(User u) {
        Order o = carried(u);
        check(o.status == ACCEPTED, "订单状态已变化，请刷新");
        check(!arg("refuse_reason").isEmpty(), "请填写拒绝原因");
        o.status = REFUSED_GOODS;
        o.refuse_reason = arg("refuse_reason");
        giveBackCoupon(o);
        notify(s.user(o.user_id), 2, "refuse", "订单提醒", "车主验货后拒绝配送：" + o.refuse_reason, o);
        return done("已拒绝配送");
    }

    private void giveBackCoupon(Order o) {
        for (Coupon c : s.coupons) if (c.user_id == o.user_id && c.coupon_code.equals(o.coupon_code)) c.used = false;
    }

    /** Pays from the wallet balance; the order goes on the way. */
    private Object pay(User u) {
        Order o = own(u);
        check(o.status == UNPAID, "订单当前不能付款");
        double amount = payable(o);
        check(Math.abs(num("total_fee") - amount) < 0.005, "支付金额有误");
        check(u.balance + 0.001 >= amount, "余额不足");
        u.balance = Store.cents(u.balance - amount);
        s.record(u, 4, amount, o.order_sn);
        o.status = ON_THE_WAY;
        o.pay_time = Store.now();
        notify(s.user(o.driver_id), 2, "pay_success", "订单提醒", "发件人已付款，请尽快送达，订单 " + o.order_sn, o);
        User r = s.byPhone(o.recipients_phone);
        if (r != null) notify(r, 3, "send", "收件提醒", o.sender_name + "寄给您的" + o.goods_name + "正在配送中", o);
        return answer(OK, "支付成功", map("status", o.status, "order_sn", o.order_sn, "order_code", o.order_code,
                "pay_time", "" + o.pay_time));
    }

    private Object resendCode(User u) {
        Order o = own(u);
        check(o.status != CANCELLED && o.status != DELIVERED, "订单已结束");
        sms(o.recipients_phone, o.sender_name + "给您寄了" + o.goods_name + "，取件码 " + o.order_code + "，订单 " + o.order_sn);
        return done("已发给收件人");
    }

    /** The receiver's pickup code ends the trip: delivered, freight + urgent fee into the driver's wallet. */
    private Object delivered(User u) {
        Order o = order();
        check(party(o, u), "无权操作此订单");
        check(o.status == ON_THE_WAY, "订单当前不能签收");
        check(arg("code").equals(o.order_code), "取件码错误");
        o.status = DELIVERED;
        User d = s.user(o.driver_id);
        double income = Store.cents(o.freight + o.urgent);
        d.balance = Store.cents(d.balance + income);
        s.record(d, 1, income, o.order_sn);
        notify(s.user(o.user_id), 2, "complete", "订单提醒", "您的" + o.goods_name + "已送达，订单 " + o.order_sn, o);
        User r = s.byPhone(o.recipients_phone);
        if (r != null) notify(r, 3, "complete", "收件提醒", "您已签收" + o.sender_name + "寄来的" + o.goods_name, o);
        return done("签收成功");
    }

    private Object score(User u) {
        Order o = own(u);
        check(o.status == DELIVERED, "订单送达后才能评价");
        check(o.score == 0, "您已评价过了");
        int score = (int) num("score");
        check(score >= 1 && score <= 5, "评分为1-5分");
        o.score = score;
        return answer(OK, "评价成功", "感谢您的评价");
    }

    private Object complaint(User u) {
        Order o = order();
        check(party(o, u), "无权操作此订单");
        check(arg("content").length() >= 5, "请至少输入5个字符");
        return done("投诉已提交，我们会尽快处理");
    }

    /** Where the order's driver last was: the order's last position, else the driver's. */
    private Object location(User u) {
        Order o = order();
        check(party(o, u), "无权查看此订单");
        User d = s.user(o.driver_id);
        String at = o.location != null ? o.location : d != null ? d.location : null;
        if (at == null) return answer(EMPTY, "暂无车主位置", null);
        String[] ll = at.split(",");
        return answer(OK, "成功", map("longitude", ll[0], "latitude", ll[1]));
    }

    private Object orderLocation(User u) {
        Order o = carried(u);
        String at = arg("longitude") + "," + arg("latitude");
        check(Store.isPoint(at), "位置有误");
        u.location = o.location = at;
        return done("成功");
    }

    /**
     * Orders waiting for a driver, nearest first, within the radius of the given point (all when none is given); type
     * "1" answers them grouped by the way the goods go (all, north, east, south, west).
     */
    private Object nearby(User u) {
        final String here = arg("longitude") + "," + arg("latitude");
        double radius = arg("radius").isEmpty() ? RADIUS : num("radius");
        List<Order> found = new ArrayList<>();
        for (Order o : s.orders)
            if (o.status == WAITING && o.user_id != u.user_id && Store.km(here, o.sender_location) * 1000 <= radius) found.add(o);
        Collections.sort(found, new Comparator<Order>() {
            @Override
            public int compare(Order a, Order b) {
                return Double.compare(Store.km(here, a.sender_location), Store.km(here, b.sender_location));
            }
        });
        List<Object> all = new ArrayList<>();
        for (Order o : found) {
            User owner = s.user(o.user_id);
            all.add(map("order_sn", o.order_sn, "status", o.status, "user_id", "" + o.user_id, "username", str(owner.username),
                    "avatar", url(owner.avatar), "sex", "2".equals(owner.sex) ? 2 : 1, "goods_type", o.goods_type,
                    "goods_name", o.goods_name, "value", o.value, "weight", "", "size", "", "type", o.type,
                    "urgent", (int) o.urgent, "door", "1".equals(o.door) ? 1 : 2, "freight", Store.money(o.freight),
                    "sender_addr", o.sender_addr, "sender_addr_detail", str(o.sender_addr_detail),
                    "recipients_addr", o.recipients_addr, "recipients_addr_detail", str(o.recipients_addr_detail),
                    "location", o.sender_location, "recp_location", o.dest_location, "send_time", "" + o.send_time,
                    "distance", km1(o.distance), "distance_user", km1(Store.km(here, o.sender_location))));
        }
        if (!arg("type").equals("1")) return list(all);
        Map<String, Object> ways = map("all", all, "north", new ArrayList<>(), "east", new ArrayList<>(),
                "south", new ArrayList<>(), "west", new ArrayList<>(), "total", all.size());
        for (int i = 0; i < found.size(); i++) ((List<Object>) ways.get(heading(found.get(i)))).add(all.get(i));
        return answer(all.isEmpty() ? EMPTY : OK, all.isEmpty() ? "暂无数据" : "成功", map("list", ways, "total", all.size()));
    }

    /** The main direction from the sender to the receiver. */
    private static String heading(Order o) {
        String[] a = o.sender_location.split(","), b = o.dest_location.split(",");
        double north = Double.parseDouble(b[1]) - Double.parseDouble(a[1]);
        double east = (Double.parseDouble(b[0]) - Double.parseDouble(a[0])) * Math.cos(Math.toRadians(Double.parseDouble(a[1])));
        return Math.abs(north) >= Math.abs(east) ? (north >= 0 ? "north" : "south") : (east >= 0 ? "east" : "west");
    }

    private Object ongoing(User u) {
        Order o = s.ongoing(u);
        return answer(OK, "成功", map("ongoing", o == null ? 0 : 1, "order_sn", o == null ? "0" : o.order_sn));
    }

    // ---- wallet, cards, coupons

    private int cardCount(User u) {
        int n = 0;
        for (Card c : s.cards) if (c.user_id == u.user_id) n++;
        return n;
    }

    private Object wallet(User u) {
        return answer(OK, "成功", map("total_amount", Store.money(u.balance), "number_coupon", s.validCoupons(u),
                "bank_card", cardCount(u)));
    }

    /** record: the journal, by type (1 freight income, 2 reward, 3 recharge, 4 freight paid, 5 withdrawal; other: all). */
    private Object records(User u, boolean withBalance) {
        String type = arg("type");
        List<Object> all = new ArrayList<>();
        for (Record r : s.records)
            if (r.user_id == u.user_id && (!type.matches("[1-5]") || type.equals("" + r.type)))
                all.add(map("type", "" + r.type, "add_subtract", r.add_subtract, "amount", Store.money(r.amount),
                        "user_id", "" + u.user_id, "user_type", u.user_type, "order_sn", str(r.order_sn),
                        "create_time", "" + r.create_time));
        return withBalance ? list(all, "total_amount", Store.money(u.balance)) : list(all);
    }

    /** The user's card named by the request's relation_id; null when there is none. */
    private Card card(User u) {
        for (Card c : s.cards) if (c.user_id == u.user_id && c.relation_id.equals(arg("relation_id"))) return c;
        return null;
    }

    /** Withdrawals are taken on Tuesdays only, as the app tells its users. */
    private Object withdraw(User u) {
        check(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY, "提现时间为每周二");
        check(card(u) != null, "请选择银行卡");
        double cash = Store.cents(num("cash"));
        check(cash >= 1, "最低可提现金额为1元");
        check(cash <= u.balance, "超出可提现金额");
        u.balance = Store.cents(u.balance - cash);
        s.record(u, 5, cash, null);
        return done("提现申请已提交");
    }

    private Object cards(User u) {
        List<Object> all = new ArrayList<>();
        for (Card c : s.cards)
            if (c.user_id == u.user_id)
                all.add(map("relation_id", c.relation_id, "bind_id", c.relation_id, "bank_id", c.bank_id, "bank", c.bank,
                        "card_code", c.card_code, "card_type", c.card_type));
        return list(all);
    }

    /** Binds a card; the bank and card type come from the number's prefix (seed "banks"). */
    private Object addCard(User u) {
        String number = arg("card_code");
        check(number.matches("\\d{13,19}"), "请填写正确的银行卡号");
        check(!arg("card_name").isEmpty(), "请填写持卡人名字");
        for (Card c : s.cards) check(!(c.user_id == u.user_id && c.card_code.equals(number)), "该银行卡已绑定");
        Card c = new Card();
        c.relation_id = "" + ++s.seq;
        c.user_id = u.user_id;
        c.card_code = number;
        c.bank_id = "bank";
        c.bank = "银行卡";
        c.card_type = "1";
        for (Bank b : s.banks)
            if (number.startsWith(b.prefix)) {
                c.bank_id = b.bank_id;
                c.bank = b.bank;
                c.card_type = b.card_type;
            }
        s.cards.add(c);
        return done("绑定成功");
    }

    private Object removeCard(User u) {
        Card card = card(u);
        check(card != null, "银行卡不存在");
        s.cards.remove(card);
        return done("已删除");
    }

    /** type 2: usable coupons; other types: used or expired ones. coupon_status 1 usable, 2 used, 3 expired. */
    private Object coupons(User u) {
        boolean usable = arg("type").equals("2");
        List<Object> all = new ArrayList<>();
        for (Coupon c : s.coupons)
            if (c.user_id == u.user_id && s.valid(c) == usable)
                all.add(map("coupon_id", c.coupon_id, "coupon_receive_id", c.coupon_id, "coupon_code", c.coupon_code,
                        "coupon_name", c.coupon_name, "coupon_price", Store.money(c.coupon_price), "coupon_phone", u.phone,
                        "coupon_expire_time", "" + c.expire, "coupon_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(c.expire * 1000)),
                        "coupon_status", s.valid(c) ? 1 : c.used ? 2 : 3));
        return list(all);
    }

    // ---- messages and pushes

    /** Stores a message for the user and pushes it (StubServer delivers it when the user is on this device). */
    void notify(User u, int pushType, String kind, String title, String content, Order o) {
        Message m = new Message();
        m.message_id = ++s.seq;
        m.user_id = u.user_id;
        m.push_type = pushType;
        m.kind = kind;
        m.title = title;
        m.content = content;
        m.order_sn = o == null ? "" : o.order_sn;
        m.info = o == null ? "" : o.driver_id == u.user_id ? "2" : "1";
        m.create_time = Store.now();
        s.messages.add(0, m);
        server.deliver(m);
    }

    private static Map<String, Object> message(Message m) {
        return map("message_id", "" + m.message_id, "push_type", "" + m.push_type, "message_type", m.title,
                "content", m.content, "order_sn", m.order_sn, "info", m.info, "create_time", "" + m.create_time);
    }

    /** The latest message of each kind: 1 system, 2 orders, 3 receiving. */
    private Object latestMessages(User u) {
        List<Object> latest = new ArrayList<>();
        for (int type = 1; type <= 3; type++)
            for (Message m : s.messages)
                if (m.user_id == u.user_id && m.push_type == type) {
                    latest.add(message(m));
                    break;
                }
        return answer(latest.isEmpty() ? EMPTY : OK, latest.isEmpty() ? "暂无消息" : "成功", latest);
    }

    private Object messages(User u) {
        List<Object> all = new ArrayList<>();
        for (Message m : s.messages)
            if (m.user_id == u.user_id && arg("push_type").equals("" + m.push_type)) all.add(message(m));
        return list(all);
    }

    // ---- adverts, addresses

    private Map<String, Object> advert(Map<String, Object> ad) {
        Map<String, Object> m = new LinkedHashMap<>(ad);
        for (String k : new String[]{"image", "find_list_image", "find_url", "act_url", "share_url"})
            if (m.get(k) != null) m.put(k, url((String) m.get(k)));
        return m;
    }

    /** The launch advert (type "1") running now. */
    private Object banner() {
        long now = Store.now();
        for (Map<String, Object> ad : s.adverts)
            if ("1".equals(ad.get("type")) && Long.parseLong((String) ad.get("activity_start")) <= now
                    && now <= Long.parseLong((String) ad.get("activity_end")))
                return answer(OK, "成功", advert(ad));
        return answer(EMPTY, "暂无活动", null);
    }

    /** The discover list: the adverts of type "2". */
    private Object found() {
        List<Object> all = new ArrayList<>();
        for (Map<String, Object> ad : s.adverts) if ("2".equals(ad.get("type"))) all.add(advert(ad));
        return answer(all.isEmpty() ? EMPTY : OK, "成功", all);
    }

    private Object addresses(User u) {
        List<Object> all = new ArrayList<>();
        for (Address a : s.addresses)
            if (a.user_id == u.user_id)
                all.add(map("addr_id", a.addr_id, "uname", a.uname, "linkman", a.uname, "name", a.uname, "phone", a.phone,
                        "address", a.address, "title", a.address, "detail", str(a.detail), "addr_detail", str(a.detail),
                        "location", a.location, "is_default", str(a.is_default)));
        return list(all);
    }

    /** The user's address with that id. */
    private Address address(User u, String id) {
        for (Address a : s.addresses) if (a.user_id == u.user_id && a.addr_id.equals(id)) return a;
        throw fail("地址不存在");
    }

    /** Adds (id null) or edits an address; location is "lng,lat". */
    private Object saveAddress(User u, String id) {
        check(!arg("uname").isEmpty(), "请输入姓名");
        check(!arg("phone").isEmpty(), "请输入联系方式");
        check(!arg("address").isEmpty(), "请输入地址");
        String[] ll = arg("location").split(",");
        check(ll.length == 2 && Store.isPoint(arg("location")), "未获取到当前地址经纬度，请重新选择");
        Address a;
        if (id == null) {
            a = new Address();
            a.addr_id = "" + ++s.seq;
            a.user_id = u.user_id;
            s.addresses.add(a);
        } else {
            a = address(u, id);
        }
        a.uname = arg("uname");
        a.phone = arg("phone");
        a.address = arg("address");
        a.detail = arg("detail");
        a.location = arg("location");
        a.is_default = arg("is_default");
        return done("保存成功");
    }

    private Object removeAddress(User u) {
        s.addresses.remove(address(u, arg("addr_id")));
        return done("已删除");
    }

    // ---- pay endpoints (the payment itself never completes here: the billing stand-ins answer unpaid)

    private Order unpaid(String orderSn) {
        Order o = s.order(orderSn);
        return o != null && o.status == UNPAID ? o : null;
    }

    /** Alipay order string for an order waiting for payment; empty otherwise. */
    String alipay(Map<String, String> pay) {
        s = server.store;
        Order o = unpaid(pay.get("out_trade_no"));
        if (o == null) return "";
        return "out_trade_no=" + o.order_sn + "&total_amount=" + Store.money(payable(o)) + "&subject=" + o.goods_name
                + "&timestamp=" + Store.now();
    }

    /** WeChat prepay for an order waiting for payment; no prepayid otherwise. */
    Map<String, Object> wechat(Map<String, String> pay) {
        s = server.store;
        Order o = unpaid(pay.get("out_trade_no"));
        if (o == null) return map("prepayid", "");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        return map("partnerid", "stub", "prepayid", "wx" + o.order_sn + o.id, "packageValue", "Sign=WXPay",
                "noncestr", nonce, "timestamp", "" + Store.now(), "sign", Integer.toHexString((o.order_sn + nonce).hashCode()));
    }
}
