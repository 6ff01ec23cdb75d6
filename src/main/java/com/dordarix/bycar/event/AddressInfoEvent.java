/*
 * Holds one AddressInfo; AddAddressFragment posts it on EventBus after saving.
 */
package com.dordarix.bycar.event;

import com.dordarix.bycar.bean.AddressInfo;

public class AddressInfoEvent {

    public AddressInfo addressInfo;

    public AddressInfoEvent(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }
}
