/*
 * Maps the direction names ttb and ltr to integer codes and back; parseDirection returns 0 for any
 * other name, such as rtl.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TextDirection2 {

    private static final StringIndex directionValues = new StringIndex(1, new String[]{
            "ttb",
            "ltr",
    });

    public static int parseDirection(String name) {
        return directionValues.contains(name) ? directionValues.indexOf(name) : 0;
    }

    public static String directionName(int index) {
        return directionValues.nameAt(index);
    }
}
