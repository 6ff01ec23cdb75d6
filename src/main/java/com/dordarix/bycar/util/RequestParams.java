/*
 * Gathers request parameters in one static map; getParams encodes them sorted, then clears the map
 * so the next request starts empty.
 */
package com.dordarix.bycar.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 逐个放入请求参数，getParams 取出编码后的 str 并清空，供下一个请求使用
 */
public class RequestParams {

    public static final Map<String, String> params = new HashMap<>();

    public static void put(String key, String value) {
        params.put(key, value);
    }

    public static String getParams() {
        String str = ParamSigner.sign(params);
        params.clear();
        return str;
    }
}
