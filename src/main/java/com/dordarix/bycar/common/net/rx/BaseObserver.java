/*
 * Base subscriber for API Flowables that turns every reply or error into one of two callbacks.
 * onNext first checks Response results for an invalid token; if so, it turns off auto-login and
 * posts a ForcedOffLineEvent before handing the result to onSuccess. onError maps the exception
 * type, and for JSON failures the errorCode given at construction, to a user-facing message passed
 * to onFailure.
 */
package com.dordarix.bycar.common.net.rx;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.dordarix.bycar.AppContext;
import com.dordarix.bycar.bean.Response;
import com.dordarix.bycar.event.ForcedOffLineEvent;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.subscribers.DefaultSubscriber;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseObserver<T> extends DefaultSubscriber<T> {

    /**
     * The values match ServiceException's CODE_USER_INFO_ERROR and CODE_USER_REGISTERED.
     */
    public static final int CODE_USER_INFO_INVALID = 100;
    public static final int CODE_ALREADY_REGISTERED = 101;

    private Context context;

    /**
     * Stays 0 when the one-argument constructor is used, so JSON errors fall to the default
     * message.
     */
    private int errorCode;

    public BaseObserver(Context context) {
        this.context = context;
    }

    public BaseObserver(Context context, int errorCode) {
        this.context = context;
        this.errorCode = errorCode;
    }


    @Override
    public void onNext(T result) {
        // Only Response instances are checked. An invalid token still reaches onSuccess after the
        // event is posted.
        if (result instanceof Response) {
            if (((Response) result).isTokenInvalid()) {
                AppContext.getInstance().setProperty("user.autoLogin", String.valueOf(false));
                EventBus.getDefault().post(new ForcedOffLineEvent());
            }
        }
        onSuccess(result);
    }


    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        String errorMsg = "";
        // The order matters: timeouts and unknown hosts share one message, a refused connection
        // gets another, and any type not listed gets the generic server message.
        if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
            errorMsg = "请求数据超时,请稍后重试";
        } else if (e instanceof ConnectException) {
            errorMsg = "网络中断,请检查您的网络状态";
        } else if (e instanceof JsonSyntaxException) {
            // errorCode is only consulted when parsing failed. For example, a subscriber built
            // with 101 reports the already-registered text.
            switch (errorCode) {
                case CODE_USER_INFO_INVALID:
                    errorMsg = "用户信息有误,请核实";
                    break;

                case CODE_ALREADY_REGISTERED:
                    errorMsg = "该用户已注册";
                    break;

                default:
                    errorMsg = "数据出错,请稍后重试";
                    break;
            }

        } else {
            errorMsg = "服务器繁忙,请稍后重试";
        }
        onFailure(errorMsg);
    }

    /**
     * Left empty on purpose: everything is reported through onSuccess and onFailure.
     */
    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T result);
    public abstract void onFailure(String msg);
}
