/*
 * Carries the AddressInfo it was built with in a public field.
 */
package com.dordarix.bycar.event;

import com.dordarix.bycar.bean.AddressInfo;

public class DeleteAddressEvent {
    public AddressInfo addressInfo;

    public DeleteAddressEvent(AddressInfo addressInfo) {
        this.addressInfo = addressInfo;
    }
}
