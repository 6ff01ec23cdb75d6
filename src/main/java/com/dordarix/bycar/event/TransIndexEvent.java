/*
 * Immutable holder of one int index, read back through getIndex.
 */
package com.dordarix.bycar.event;

public class TransIndexEvent {

    private int index;

    public TransIndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
