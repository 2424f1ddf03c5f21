package com.fennolor.sdk.core.param;

/**
 * One named value of a channel's init parameters, as a ConfigReader reads it.
 */
public class Param {

    private final String name;
    private final String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
