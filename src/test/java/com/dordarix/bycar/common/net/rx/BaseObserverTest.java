/*
 * Tests how BaseObserver turns server replies and exceptions into the two callbacks it defines.
 * Each observer is an anonymous subclass that adds every onSuccess result and onFailure message to
 * one list. The test class also subscribes to EventBus, so a ForcedOffLineEvent lands in that same
 * list, and the tests can assert the order of event and result. JUnit creates a new instance for
 * each test method, so the list starts empty in each test.
 */
package com.dordarix.bycar.common.net.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.event.ForcedOffLineEvent;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {

    /**
     * Shared by the observers and the EventBus subscriber, so its indexes record the order in
     * which callbacks and events arrived.
     */
    private final List<Object> seen = new ArrayList<>();

    /**
     * The error code is fixed per observer; errorsBecomeMessages shows that it decides which
     * message a JsonSyntaxException turns into.
     */
    private BaseObserver<Response<String>> observer(int errorCode) {
        return new BaseObserver<Response<String>>(AppContext.getInstance(), errorCode) {
            @Override
            public void onSuccess(Response<String> result) {
                seen.add(result);
            }

            @Override
            public void onFailure(String msg) {
                seen.add(msg);
            }
        };
    }

    @Subscribe
    public void onForcedOffLine(ForcedOffLineEvent event) {
        seen.add(event);
    }

    @Test
    public void invalidTokenForcesOfflineAndStillDelivers() {
        AppContext.getInstance().setProperty("user.autoLogin", "true");
        Response<String> response = new Response<>();
        response.state = Response.INVALID_TOKEN;
        // Registered only around onNext and unregistered in finally, so a failing call cannot
        // leave this instance on the default bus for later tests.
        EventBus.getDefault().register(this);
        try {
            observer(0).onNext(response);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("false", AppContext.getInstance().getProperty("user.autoLogin"));
        // The event sits at index 0 and the response at index 1, so the forced-offline post comes
        // before onSuccess, and the result is still delivered.
        assertTrue(seen.get(0) instanceof ForcedOffLineEvent);
        assertEquals(response, seen.get(1));
    }

    @Test
    public void validTokenKeepsSession() {
        AppContext.getInstance().setProperty("user.autoLogin", "true");
        Response<String> response = new Response<>();
        response.state = Response.SUCCESS_RESULT;
        observer(0).onNext(response);
        assertEquals("true", AppContext.getInstance().getProperty("user.autoLogin"));
        // A single entry means no forced-offline event was posted and only the success result
        // arrived.
        assertEquals(1, seen.size());
    }

    @Test
    public void errorsBecomeMessages() {
        observer(0).onError(new SocketTimeoutException());
        observer(0).onError(new ConnectException());
        // The same JsonSyntaxException yields a different message per error code; with code 0 it
        // falls back to the generic data-error text.
        observer(BaseObserver.CODE_USER_INFO_INVALID).onError(new JsonSyntaxException("x"));
        observer(BaseObserver.CODE_ALREADY_REGISTERED).onError(new JsonSyntaxException("x"));
        observer(0).onError(new JsonSyntaxException("x"));
        // A plain IOException matches neither the timeout nor the connection case, so it gets the
        // server-busy message.
        observer(0).onError(new IOException());
        assertEquals("请求数据超时,请稍后重试", seen.get(0));
        assertEquals("网络中断,请检查您的网络状态", seen.get(1));
        assertEquals("用户信息有误,请核实", seen.get(2));
        assertEquals("该用户已注册", seen.get(3));
        assertEquals("数据出错,请稍后重试", seen.get(4));
        assertEquals("服务器繁忙,请稍后重试", seen.get(5));
    }
}
