/*
 * System message with title, content and date, all Strings.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class SystemMessagesEntity extends BaseEntity {

    public String content;
    public String date;
    public String title;
}
