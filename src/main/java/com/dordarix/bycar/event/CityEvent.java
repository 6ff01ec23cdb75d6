/*
 * Immutable holder of one city string, read back through getCity.
 */
package com.dordarix.bycar.event;

public class CityEvent {

    private String city;

    public CityEvent(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }
}
