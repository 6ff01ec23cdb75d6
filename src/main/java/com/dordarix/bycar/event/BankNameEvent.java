/*
 * Carries either a BankEntity or a BankCardEntity, depending on the constructor used. The other
 * getter then returns null, so a receiver tells the two cases apart by checking for null.
 */
package com.dordarix.bycar.event;

import com.dordarix.bycar.bean.BankCardEntity;
import com.dordarix.bycar.bean.BankEntity;

public class BankNameEvent {
    private BankEntity bankEntity;
    private BankCardEntity bankCardEntity;

    public BankNameEvent(BankEntity bankEntity) {
        this.bankEntity = bankEntity;
    }

    public BankNameEvent(BankCardEntity bankCardEntity) {
        this.bankCardEntity = bankCardEntity;
    }

    public BankEntity getBankEntity() {
        return bankEntity;
    }

    public BankCardEntity getBankCardEntity() {
        return bankCardEntity;
    }
}
