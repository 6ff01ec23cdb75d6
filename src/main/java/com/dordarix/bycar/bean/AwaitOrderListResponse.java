/*
 * List reply whose result wraps orders grouped into an all list plus north, west, south and east
 * lists, with a total count. State checks come from ListResponse.
 */
package com.dordarix.bycar.bean;

import java.util.List;

public class AwaitOrderListResponse<T> extends ListResponse {

    public AwaitOrderEntity<T> result;

    public static class AwaitOrderEntity<T> {

        public ExerciseData<T> list;


        public static class ExerciseData<T>{

            public List<T> all;
            public List<T> north;
            public List<T> west;
            public List<T> south;
            public List<T> east;
            public int total;
        }
    }
}
