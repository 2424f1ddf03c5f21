/*
 * Looks up a drawable's resource id from its file name through ResourceUtil.
 */
package com.pritalio.tools;

public class BitmapUtil {
    public static int createDrawable(String filename) {
        return ResourceUtil.findDrawableIdByName(filename);
    }


}
