/*
 * Holds the application singleton and a private SharedPreferences file of string properties.
 * onCreate sets both the instance and the store, so getInstance and every property call depend on
 * it having run. Login saving writes keys one by one, each in its own edit. cleanLoginInfo removes
 * the LOGIN_KEYS group in a single edit.
 */
package com.dordarix.bycar;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.framewok.util.StringUtils;
import com.dordarix.bycar.bean.User;
import com.dordarix.bycar.bean.UserInfo;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: keeps the app's properties (login state, the saved user, settings) in one store.
 */
public class AppContext extends Application {

    /**
     * user.mobile, user.password and user.autoLogin are not listed here, so getSavedUser can still
     * return the phone and password after cleanLoginInfo.
     */
    private static final String[] LOGIN_KEYS = {"user.token", "user.isLogin", "user.type", "user.role", "user.name",
            "user.avatar", "user.age", "user.sex", "user.profession", "user.company", "user.job", "user.signature",
            "user.push_status", "user.id", "order.sn"};

    private static AppContext instance;

    private SharedPreferences properties;

    /**
     * Returns null until onCreate has run.
     */
    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        properties = getSharedPreferences("app_properties", MODE_PRIVATE);
        JPushInterface.init(this);
        com.umeng.socialize.UMShareAPI.get(this);
    }

    public String getProperty(String key) {
        // null when the key has never been set or has been removed.
        return properties.getString(key, null);
    }

    public void setProperty(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getProperty already sees the value.
        properties.edit().putString(key, value).apply();
    }

    public boolean isLogin() {
        // Both a "true" flag and a non-empty token are needed; cleanLoginInfo removes both, so
        // this is false afterwards.
        return StringUtils.toBool(getProperty("user.isLogin")) && !TextUtils.isEmpty(getProperty("user.token"));
    }

    /**
     * Saves the user that logged in or registered; phone and password are kept for the next automatic login.
     */
    public void saveUserInfo(User user) {
        setProperty("user.id", String.valueOf(user.user_id));
        setProperty("user.token", user.token);
        setProperty("user.mobile", user.mobile);
        setProperty("user.password", user.password);
        setProperty("user.name", user.nickname);
        setProperty("user.avatar", user.avatar);
        setProperty("user.sex", user.sex);
        setProperty("user.signature", user.signature);
        setProperty("user.push_status", user.push_status);
        setProperty("user.type", user.user_type);
        setProperty("user.isLogin", "true");
        setProperty("user.autoLogin", "true");
    }

    /**
     * Saves the profile fetched from the server.
     */
    public void saveUserInfo(UserInfo info) {
        // Leaves the token and the login flag unchanged.
        setProperty("user.name", info.username);
        setProperty("user.mobile", info.phone);
        setProperty("user.avatar", info.avatar);
        setProperty("user.sex", info.sex);
        setProperty("user.type", info.user_type);
        setProperty("user.signature", info.signature);
        setProperty("user.company", info.company);
        setProperty("user.profession", info.profession);
        setProperty("user.job", info.job);
        setProperty("user.age", info.age);
    }

    /**
     * The last user saved, or null: phone and password for the automatic login.
     */
    public User getSavedUser() {
        // A missing or empty phone means there is no saved user, whatever user.password holds.
        if (TextUtils.isEmpty(getProperty("user.mobile"))) {
            return null;
        }
        User user = new User();
        user.mobile = getProperty("user.mobile");
        user.password = getProperty("user.password");
        return user;
    }

    public void cleanLoginInfo() {
        SharedPreferences.Editor editor = properties.edit();
        for (String key : LOGIN_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public void logout() {
        cleanLoginInfo();
        // Written after the removal, so autoLogin ends as "false" rather than being absent.
        setProperty("user.autoLogin", String.valueOf(false));
    }
}
