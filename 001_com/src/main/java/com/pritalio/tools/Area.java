/*
 * Names the service regions as plain enum constants with no data.
 */
package com.pritalio.tools;

public enum Area {
    HK_TW, Korea, MiddleEast, NorthAmerica, Japan, ChinaLand, Vietnam, Thailand
}
