/*
 * Entity carrying one avatar_img string on top of BaseEntity.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class AvatarUrlEntity extends BaseEntity {

    public String avatar_img;
}
