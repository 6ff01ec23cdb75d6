/*
 * Pairs an int ongoing value with an order_sn and does not extend BaseEntity.
 */
package com.dordarix.bycar.bean;

public class OnGoing {
    public int ongoing;
    public String order_sn;
}
