/*
 * Wraps one picture URL, set through the only constructor.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class Inspection extends BaseEntity {

    public String pic_url;

    public Inspection(String pic_url) {
        this.pic_url = pic_url;
    }
}
