/*
 * List reply whose result holds the total count and the list of T.
 */
package com.dordarix.bycar.bean;

import java.util.List;

public class OrderListResponse<T> extends ListResponse {

    public Data<T> result;

    public static class Data<T> {

        public int total;
        public List<T> list;


    }
}
