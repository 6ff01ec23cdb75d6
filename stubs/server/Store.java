// Stand-in for the app's server: the data it keeps in memory (users and their devices and tokens, verification
// codes, orders, wallet journal, bank cards, coupons, messages, addresses, adverts), loaded from stubs/server/seed.json.
package server;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Store {
    static final String SEED = "stubs/server/seed.json";

    static class User {
        int user_id;
        String phone, password, username, sex, age, signature, profession, company, job, avatar, user_type,
                car_info, car_num, score;
        double balance;
        /** JPush registration ids of the devices this user has logged in from. */
        List<String> devices = new ArrayList<>();
        /** The one valid token (a new login replaces it); the last reported position "lng,lat". */
        String token, location;
        String push_status = "1";
        long giveupDay;
        int giveups;
    }

    static class Order {
        int id, user_id, driver_id, goods_type, score, status;
        String order_sn, order_code, goods_name, value, goods_img, goods_explain, type, door, coupon_code,
                sender_name, sender_phone, sender_addr, sender_addr_detail, sender_location,
                recipients_name, recipients_phone, recipients_addr, recipients_addr_detail, dest_location,
                location, refuse_reason;
        long create_time, send_time, driver_get_time, pay_time;
        double distance, freight, premium, urgent, coupon_sum;
    }

    static class Card {
        String relation_id, card_code, bank_id, bank, card_type;
        int user_id;
    }

    static class Bank {
        String prefix, bank_id, bank, card_type;
    }

    static class Coupon {
        String coupon_id, coupon_code, coupon_name;
        double coupon_price;
        int user_id, days;
        long expire;
        boolean used;
    }

    static class Address {
        String addr_id, uname, phone, address, detail, location, is_default;
        int user_id;
    }

    static class Message {
        int message_id, user_id, push_type;
        String title, kind, content, order_sn, info;
        long create_time;
    }

    static class Record {
        int user_id, type;
        String add_subtract, order_sn;
        double amount;
        long create_time;
    }

    List<User> users = new ArrayList<>();
    List<Card> cards = new ArrayList<>();
    List<Bank> banks = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Address> addresses = new ArrayList<>();
    /** Adverts as in seed.json; "days": [from, to] relative to today gives activity_start/activity_end. */
    List<Map<String, Object>> adverts = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Record> records = new ArrayList<>();
    /** Verification codes by phone + "/" + purpose. */
    Map<String, String> codes = new HashMap<>();
    /** The token of the latest login: its user is the one on this device. */
    String lastToken;
    /** The last id given out (users, orders, cards, addresses, messages, files); seed ids stay below 1000. */
    int seq = 1000;

    static Store load() throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(SEED), StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(in, Store.class);
            long today = today();
            for (Coupon c : s.coupons) c.expire = today + (c.days + 1) * 86400L - 1;
            for (Map<String, Object> ad : s.adverts) {
                List<?> days = (List<?>) ad.remove("days");
                ad.put("activity_start", "" + (today + ((Number) days.get(0)).longValue() * 86400));
                ad.put("activity_end", "" + (today + (((Number) days.get(1)).longValue() + 1) * 86400 - 1));
            }
            return s;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Today's midnight, epoch seconds. */
    static long today() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    User user(int id) {
        for (User u : users) if (u.user_id == id) return u;
        return null;
    }

    User byPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    User byToken(String token) {
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    Order order(String sn) {
        for (Order o : orders) if (o.order_sn.equals(sn)) return o;
        return null;
    }

    boolean valid(Coupon c) {
        return !c.used && c.expire >= now();
    }

    int validCoupons(User u) {
        int n = 0;
        for (Coupon c : coupons) if (c.user_id == u.user_id && valid(c)) n++;
        return n;
    }

    /** The order a driver is carrying: accepted, waiting for payment or on the way. */
    Order ongoing(User driver) {
        for (Order o : orders)
            if (o.driver_id == driver.user_id && (o.status == Api.ACCEPTED || o.status == Api.UNPAID || o.status == Api.ON_THE_WAY)) return o;
        return null;
    }

    void record(User u, int type, double amount, String orderSn) {
        Record r = new Record();
        r.user_id = u.user_id;
        r.type = type;
        r.add_subtract = type <= 3 ? "+" : "-";
        r.amount = amount;
        r.order_sn = orderSn;
        r.create_time = now();
        records.add(0, r);
    }

    static boolean isPoint(String lngLat) {
        return km(lngLat, lngLat) == 0;
    }

    /** Great-circle distance in km between two "lng,lat" points; -1 when one is missing or malformed. */
    static double km(String a, String b) {
        try {
            String[] p = a.split(","), q = b.split(",");
            double la1 = Math.toRadians(Double.parseDouble(p[1])), la2 = Math.toRadians(Double.parseDouble(q[1]));
            double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(q[0]) - Double.parseDouble(p[0]));
            double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
            return 2 * 6371.0 * Math.asin(Math.sqrt(h));
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
