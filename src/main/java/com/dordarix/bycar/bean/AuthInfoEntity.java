/*
 * Entity carrying a single user_type string on top of BaseEntity.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class AuthInfoEntity extends BaseEntity {

    public String user_type;
}
