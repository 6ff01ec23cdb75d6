/*
 * One bank as a code and name pair.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class BankEntity extends BaseEntity {

    public String bankCode;
    public String bankName;
}
