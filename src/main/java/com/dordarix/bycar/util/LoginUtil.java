/*
 * Opens the login screen from a given context through an explicit intent carrying no extras.
 */
package com.dordarix.bycar.util;

import android.content.Context;
import android.content.Intent;

import com.dordarix.bycar.common.ui.LoginActivity;

public class LoginUtil {

    /**
     * 打开登录界面
     */
    public static void startLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
