/*
 * getValue lazily creates one ParseImp, which every BaseBean subclass shares through the static
 * field, and casts its result. Each subclass supplies getName.
 */
package com.dordarix.bycar.bean;

public abstract class BaseBean<T> {
    //使用此方法获取值

    private static Parse parse;


    public T getValue()
    {
        if (parse == null) {
            parse = new ParseImp<T>();
        }
        //去获取值T
        return (T) parse.getValues(this);
    }

    /**
     * 获取名称
     */
    public abstract String getName();

}
