package com.dordarix.bycar.bean;

import java.lang.reflect.Field;

/**
 * Reads a bean's value: the field that the bean's getName() names.
 */
public abstract class Parse {

    public abstract Object getValues(BaseBean baseBean);

    protected Object getValue(BaseBean baseBean) {
        try {
            // getDeclaredField only looks at the runtime class, not its superclasses. A missing
            // field and a null value both return null.
            Field field = baseBean.getClass().getDeclaredField(baseBean.getName());
            // Needed to read private fields.
            field.setAccessible(true);
            return field.get(baseBean);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
