/*
 * Summary row of an order: sn, status, sender and recipient addresses and details, and creation,
 * send and driver pickup times, all as Strings.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class OrdersListEntity extends BaseEntity {

    public String driver_get_time;
    public String recipients_addr;
    public String sender_addr_detail;
    public String recipients_addr_detail;
    public String order_sn;
    public String status;
    public String sender_addr;
    public String create_time;
    public String send_time;
}
