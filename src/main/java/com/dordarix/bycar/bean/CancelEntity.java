/*
 * Order cancel record: order_sn, driver_id, cancel_number and an int status.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class CancelEntity extends BaseEntity {

    public String order_sn;
    public String driver_id;
    public String cancel_number;
    public int status;
}
