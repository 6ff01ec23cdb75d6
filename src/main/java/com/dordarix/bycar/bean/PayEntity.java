/*
 * Holds a trade number and a total fee, both set by the only constructor.
 */
package com.dordarix.bycar.bean;

public class PayEntity {

    public String out_trade_no;
    public String total_fee;

    public PayEntity(String out_trade_no, String total_fee) {
        this.out_trade_no = out_trade_no;
        this.total_fee = total_fee;
    }
}
