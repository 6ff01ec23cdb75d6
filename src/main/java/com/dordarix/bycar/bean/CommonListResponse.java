/*
 * List reply whose result holds the item list plus number, total and a total_amount string.
 */
package com.dordarix.bycar.bean;

import java.util.List;

public class CommonListResponse<T> extends ListResponse {

    public Data<T> result;

    public static class Data<T> {

        public List<T> list;
        public int number;
        public int total;
        public String total_amount;

    }
}
