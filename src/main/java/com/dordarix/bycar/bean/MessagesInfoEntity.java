/*
 * One message entry: order, content, info, message and push types, creation time and message id,
 * all Strings.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class MessagesInfoEntity extends BaseEntity {

    public String order_sn;
    public String content;
    public String info;
    public String message_type;
    public String push_type;
    public String create_time;
    public String message_id;

}
