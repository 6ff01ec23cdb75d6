/*
 * Generic reply wrapper with state, message, total and a typed result, using the same state codes
 * as ListResponse.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class Response<T> extends BaseEntity {
    public static final int SUCCESS_RESULT =1001;
    public static final int SUCCESS_EMPTY =1002;
    public static final int INVALID_TOKEN =3002;

    public int total;
    public int state;
    public String message;
    public T result;

    /**
     * Success means state 1001 or 1002, so check result separately for emptiness.
     */
    public boolean isSuccess() {
        return state == SUCCESS_RESULT || state == SUCCESS_EMPTY;
    }

    public boolean isTokenInvalid() {
        return state == INVALID_TOKEN;
    }
}
