/*
 * Posts a UserEvent on the default EventBus so that subscribers registered for it receive it.
 */
package com.android.framewok.util;

import com.dordarix.bycar.event.UserEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知用户信息已更新
 */
public class UpdateNotifier {

    /**
     * 发出 UserEvent，订阅者据此刷新用户信息
     */
    public static void notifyUpdated() {
        EventBus.getDefault().post(new UserEvent());
    }
}
