/*
 * A bound bank card: its bind, bank and relation ids, card code, card type and bank name.
 */
package com.dordarix.bycar.bean;

import com.android.framewok.entity.BaseEntity;

public class BankCardEntity extends BaseEntity {

    public String relation_id;
    public String bind_id;
    public String bank_id;
    public String card_code;
    public String card_type;
    public String bank;
}
