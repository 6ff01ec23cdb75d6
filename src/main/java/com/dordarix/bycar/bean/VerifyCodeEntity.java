/*
 * Holds one code string on top of BaseEntity.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class VerifyCodeEntity extends BaseEntity {
    public String code;
}
