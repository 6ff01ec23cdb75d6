/*
 * Carries one optional int; the no-argument constructor leaves checked at -1 instead of Java's
 * default 0.
 */
package com.dordarix.bycar.event;

public class UpdateOrderEvent {

    private int checked = -1 ;

    public UpdateOrderEvent() {
    }
    public UpdateOrderEvent(int checked) {
        this.checked = checked;
    }

    public int getChecked() {
        return checked;
    }
}
