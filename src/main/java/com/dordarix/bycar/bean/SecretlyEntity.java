/*
 * Holds a single int code on top of BaseEntity.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class SecretlyEntity extends BaseEntity {
    public int code;
}
