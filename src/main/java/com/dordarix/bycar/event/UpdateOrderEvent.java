package com.dordarix.bycar.event;

public class UpdateOrderEvent {

    /**
     * Stays -1 when the no-arg constructor is used, meaning no checked value was given.
     */
    private int checked = -1 ;

    public UpdateOrderEvent() {
    }
    public UpdateOrderEvent(int check) {
        this.checked = check;
    }

    public int getChecked() {
        return checked;
    }
}
