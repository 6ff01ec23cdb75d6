// Stand-in for the app's server: an HTTP server on a loopback port, started in-process by the start and the tests.
// It reads the app's requests (form field "str", or multipart "str" with image parts; pay endpoints: field "data"),
// lets Api do the work on the in-memory data (Store, seeded from stubs/server/seed.json), answers JSON, serves the
// uploaded images under /files/ and pushes order news through the JPush stand-in.
package server;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

public class StubServer {
    private static StubServer running;

    /** "http://127.0.0.1:PORT/", also System property bycar.server. */
    final String base;
    private Context app;
    private final Api api = new Api(this);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /** Images by path ("files/NAME"). */
    private final Map<String, byte[]> files = new HashMap<>();
    Store store;
    /** The last SMS each phone got, as its owner reads it. */
    static final Map<String, String> inbox = new ConcurrentHashMap<>();

    /** The last SMS that phone got. */
    public static String lastSms(String phone) {
        return inbox.get(phone);
    }

    /**
     * Starts the server once per class loader (later calls return it, delivering pushes to the given app from then
     * on) and points the app's server setting at it.
     */
    public static synchronized StubServer start(Context app) {
        if (running == null) {
            try {
                running = new StubServer(app);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        running.app = app;
        System.setProperty("bycar.server", running.base);
        return running;
    }

    public static StubServer get() {
        return running;
    }

    private StubServer(Context app) throws IOException {
        this.app = app;
        reset();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.this.handle(exchange);
            }
        });
        http.setExecutor(Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        }));
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        System.setProperty("bycar.server", base);
    }

    /** Back to the seed: users, balances, cards, coupons, adverts, addresses; no orders, messages, SMS or uploads. */
    public synchronized void reset() {
        try {
            store = Store.load();
            inbox.clear();
            files.clear();
            for (Map<String, Object> ad : store.adverts)
                for (Object v : ad.values())
                    if (v instanceof String && ((String) v).startsWith("files/")) files.put((String) v, picture(0xFFB400));
            // The server's copies of the app's built-in avatars, set by name (api.fd.set_avatar avatar_num "N.png").
            for (int i = 1; i <= 6; i++) files.put("files/" + i + ".png", picture(0x3C8CE6));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain picture for the seed's adverts and avatars (their images come from outside in real life). */
    private static byte[] picture(int rgb) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        int[] row = new int[640];
        Arrays.fill(row, rgb);
        for (int y = 0; y < 480; y++) image.setRGB(0, y, 640, 1, row, 0, 640);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /**
     * Stores a message for the user with that phone and pushes it like the server's own order news: push_type 1 system,
     * 2 order, 3 receiving, 4 new order nearby; messageType is what the app's receiver reacts to (taking, pay_success,
     * auth_success, ...), title the list's heading.
     */
    public synchronized void push(String phone, int pushType, String messageType, String title, String content, String orderSn) {
        Store.User u = store.byPhone(phone);
        if (u == null) throw new IllegalArgumentException("no user " + phone);
        api.notify(u, pushType, messageType, title, content, orderSn == null ? null : store.order(orderSn));
    }

    /** This device's JPush registration id. */
    String device() {
        return JPushInterface.getRegistrationID(app);
    }

    /** Tells this device its user logged in elsewhere: a JPush notification with the extra code 4001. */
    void offline() {
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_ALERT, "您的账号已在其他设备登录");
        extras.putString(JPushInterface.EXTRA_EXTRA, "{\"code\":4001}");
        notification(extras);
    }

    /** Delivers a stored message as a JPush notification, on the main thread, if its user is the one on this device
     * and has pushes on. */
    void deliver(Store.Message m) {
        Store.User u = store.user(m.user_id);
        if (u.token == null || !u.token.equals(store.lastToken) || "0".equals(u.push_status)) return;
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("push_type", m.push_type);
        extra.put("message_type", m.kind);
        extra.put("user_id", "" + m.user_id);
        extra.put("order_sn", m.order_sn);
        Bundle extras = new Bundle();
        extras.putInt(JPushInterface.EXTRA_NOTIFICATION_ID, m.message_id);
        extras.putString(JPushInterface.EXTRA_ALERT, m.content);
        extras.putString(JPushInterface.EXTRA_MESSAGE, m.content);
        extras.putString(JPushInterface.EXTRA_EXTRA, gson.toJson(extra));
        notification(extras);
    }

    /** Hands a JPush notification to the app on the main thread, as the SDK's receiver gets it. */
    private void notification(final Bundle extras) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JPushInterface.deliver(app, JPushInterface.ACTION_NOTIFICATION_RECEIVED, extras);
            }
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = read(exchange.getRequestBody());
        String type = "application/json; charset=UTF-8";
        byte[] out;
        int code = 200;
        synchronized (this) {
            if (path.startsWith("/files/")) {
                out = files.get(path.substring(1));
                type = path.matches("(?i).*\\.jpe?g") ? "image/jpeg" : "image/png";
                if (out == null) {
                    out = new byte[0];
                    code = 404;
                }
            } else {
                Map<String, String> form = new HashMap<>(), images = new HashMap<>();
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
                if (boundary.find()) multipart(body, boundary.group(1), form, images);
                else form = query(new String(body, StandardCharsets.UTF_8));
                Object answer;
                try {
                    if (path.endsWith("/wxpay/appjsapi.php")) {
                        answer = api.wechat(pay(form.get("data")));
                    } else if (path.endsWith("/alipay_jsy/signatures_url.php")) {
                        answer = api.alipay(pay(form.get("data")));
                        type = "text/plain; charset=UTF-8";
                    } else {
                        answer = api.call(query(form.get("str")), images);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = e.toString();
                    code = 500;
                }
                out = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream o = exchange.getResponseBody()) {
            o.write(out);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** k=v&k=v, each form-URL-decoded (UTF-8): the form body, and the "str" the app's ParamSigner builds. */
    private static Map<String, String> query(String text) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (text == null || text.isEmpty()) return m;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) m.put(URLDecoder.decode(pair, "UTF-8"), "");
            else m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return m;
    }

    /** Pay "data": Base64 of the UTF-8 JSON of PayEntity {out_trade_no, total_fee}. */
    private Map<String, String> pay(String data) {
        Map<String, String> m = null;
        try {
            m = gson.fromJson(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
        } catch (RuntimeException e) {
        }
        return m == null ? new HashMap<String, String>() : m;
    }

    /** Text parts into form; file parts kept as images (served under files/), part name -> path into images. */
    private void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, String> images) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (file.find()) {
                    String ext = file.group(1).matches("(?i).*\\.jpe?g") ? ".jpg" : ".png";
                    String saved = "files/f" + ++store.seq + ext;
                    files.put(saved, data);
                    images.put(name.group(1), saved);
                } else {
                    form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
