/*
 * One journal record: add_subtract, amount, user and user type, order_sn, type and create_time,
 * all as Strings.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class JournalRecordEntity extends BaseEntity {

    public String add_subtract;
    public String user_type;
    public String amount;
    public String user_id;
    public String order_sn;
    public String type;
    public String create_time;
}
