/*
 * Runs the app's Retrofit client against a JDK HttpServer on a free loopback port and checks how
 * JSON replies become Response<User>. startServer runs once and points the system property
 * bycar.server at that server, and the tests depend on the client taking its base URL from there.
 * Each test sets the reply text and then blocks on the login call. The server handler saves the
 * request body and answers with the reply text, so a test can check both what was sent and how the
 * reply was parsed.
 */
package com.dordarix.bycar.common.net.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.bean.User;
import com.dordarix.bycar.common.api.ApiManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The app's Retrofit client against a local server: the server setting, the empty-result rule and the integer adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseConversionTest {

    /**
     * Both fields are volatile because the server handler writes and reads them on its own thread
     * while the test thread does the same.
     */
    private static volatile String answer;
    private static volatile String request;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and a backlog of 0 asks for the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // answer must be set before any request arrives; login sets it just before each call.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set once here, before any test makes its first call.
        System.setProperty("bycar.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private static Response<User> login(String json) {
        answer = json;
        // blockingFirst holds the test thread until the first converted Response is emitted, or
        // throws if the call fails.
        return ApiManager.getInstance().getApiService().loginUser("method=api.fd.login").blockingFirst();
    }

    @Test
    public void emptyStringNumbersReadAsZero() {
        Response<User> response = login("{\"state\":1001,\"total\":\"\",\"message\":\"ok\",\"result\":{\"user_id\":\"\",\"token\":\"t1\"}}");
        // The whole argument is sent as one form field named str, with its '=' percent-encoded as
        // %3D.
        assertEquals("str=method%3Dapi.fd.login", request);
        assertEquals(1001, response.state);
        // Both total and the nested user_id arrive as empty strings and read as 0.
        assertEquals(0, response.total);
        assertEquals(0, response.result.user_id);
        assertEquals("t1", response.result.token);
    }

    @Test
    public void emptyResultIsDropped() {
        Response<User> response = login("{\"state\":1002,\"message\":\"无数据\",\"result\":\"\"}");
        assertEquals(1002, response.state);
        assertEquals("无数据", response.message);
        assertNull(response.result);
        // The same reply with result placed before state checks that dropping an empty result does
        // not depend on field order.
        response = login("{\"result\":\"\",\"state\":1002,\"message\":\"无数据\"}");
        assertEquals("无数据", response.message);
        assertNull(response.result);
    }
}
