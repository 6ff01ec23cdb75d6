/*
 * total_amount as a String, with int number_coupon and bank_card counts.
 */
package com.dordarix.bycar.bean;

public class Wallet {

    public String total_amount;
    public int number_coupon;
    public int bank_card;
}
