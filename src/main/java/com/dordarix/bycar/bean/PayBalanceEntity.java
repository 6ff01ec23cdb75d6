/*
 * Order code and sn, pay time and an int status, and it does not extend BaseEntity.
 */
package com.dordarix.bycar.bean;

public class PayBalanceEntity {

    public String order_code;
    public String order_sn;
    public String pay_time;
    public int status;
}
