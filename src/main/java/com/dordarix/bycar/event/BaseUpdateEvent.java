package com.dordarix.bycar.event;

/**
 * Carries a picked item and its position in the list it was picked from.
 */
public class BaseUpdateEvent {

    private String type;
    private int position;

    /**
     * Neither value is checked: type may be null and position may be any int, -1 included.
     */
    public BaseUpdateEvent(String type, int position) {
        this.type = type;
        this.position = position;
    }

    public String getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    /**
     * The same number as getPosition, read by the avatar picker as the chosen avatar index.
     */
    public int getIndex() {
        return position;
    }
}
