/*
 * Carries one AddressInfo in a public field set at construction, nothing else.
 */
package com.dordarix.bycar.event;

import com.dordarix.bycar.bean.AddressInfo;

public class ChooseAddressEvent {

    public AddressInfo chooseAddress;

    public ChooseAddressEvent(AddressInfo chooseAddress) {
        this.chooseAddress = chooseAddress;
    }
}
