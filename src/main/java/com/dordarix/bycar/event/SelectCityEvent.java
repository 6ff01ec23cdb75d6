/*
 * Holds a province, city and area from the wheel adapters; all three start null and are set by
 * direct field assignment.
 */
package com.dordarix.bycar.event;

import kankan.wheel.widget.adapters.Area;
import kankan.wheel.widget.adapters.City;
import kankan.wheel.widget.adapters.Province;

/**
 * Description：选择地区
 */
public class SelectCityEvent {

    public Province province;
    public City city;
    public Area area;

}
