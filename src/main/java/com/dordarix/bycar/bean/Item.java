/*
 * BaseBean over String built from a name, but getName returns the literal "name" rather than that
 * field.
 */
package com.dordarix.bycar.bean;

public class Item extends BaseBean<String>{
    private String name;
    private String postCode;

    public Item(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return "name";
    }
}
