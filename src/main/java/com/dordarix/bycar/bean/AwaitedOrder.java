/*
 * One awaited order as a list item: goods details, sender and recipient addresses and locations,
 * distances, freight, timing, status and the posting user's profile. goods_type, urgent, door,
 * status and item_type are ints, while amounts and distances stay Strings.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class AwaitedOrder extends BaseEntity {

    public String size;
    public int goods_type;
    public String goods_name;
    public String value;
    public String weight;
    public String user_id;
    public String username;
    public String avatar;
    public int sex;
    public String type;
    public int urgent;
    public int door;
    public String sender_addr_detail;
    public String sender_addr;
    public String recipients_addr_detail;
    public String recipients_addr;
    public String recp_location;
    public String distance;
    public String location;
    public String send_time;
    public String order_sn;
    public int status;
    public String freight;
    public String distance_user;
    public int item_type;
}
