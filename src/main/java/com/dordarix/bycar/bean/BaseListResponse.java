/*
 * List reply whose result is a plain List of T, with ListResponse state checks.
 */
package com.dordarix.bycar.bean;

import java.util.List;

public class BaseListResponse<T> extends ListResponse {
    public List<T> result;
}
