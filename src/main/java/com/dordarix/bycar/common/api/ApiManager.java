/*
 * Lazily creates one shared ApiManager, through which callers reach the Retrofit-backed ApiService
 * that RetrofitClient builds and caches.
 */
package com.dordarix.bycar.common.api;

import com.dordarix.bycar.common.net.rx.RetrofitClient;

public class ApiManager extends RetrofitClient {

    private static ApiManager instance;

    public static ApiManager getInstance() {
        if (instance == null) {
            instance = new ApiManager();
        }
        return instance;
    }
}
