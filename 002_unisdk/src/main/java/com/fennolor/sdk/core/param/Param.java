package com.fennolor.sdk.core.param;

/**
 * One named value of a channel's init parameters, as a ConfigReader reads it.
 */
public class Param {
}
