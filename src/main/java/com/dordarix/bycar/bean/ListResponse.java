/*
 * Base for list replies, holding the int state code and its checks.
 */
package com.dordarix.bycar.bean;

public class ListResponse {
    public static final int SUCCESS_RESULT =1001;
    public static final int SUCCESS_EMPTY =1002;
    public static final int INVALID_TOKEN =3002;
    public int state;

    /**
     * Both 1001 and 1002 count as success, so an empty result passes, while the default state of 0
     * matches neither check.
     */
    public boolean isSuccess() {
        return state == SUCCESS_RESULT || state == SUCCESS_EMPTY;
    }

    public boolean isTokenInvalid() {
        return state == INVALID_TOKEN;
    }
}
