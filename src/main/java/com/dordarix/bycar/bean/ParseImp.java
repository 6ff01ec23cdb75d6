/*
 * Parse subclass whose getValues casts the result of getValue to T.
 */
package com.dordarix.bycar.bean;

public class ParseImp<T> extends Parse {

    @Override
    public T getValues(BaseBean baseBean) {
        return (T) getValue(baseBean);
    }
}
