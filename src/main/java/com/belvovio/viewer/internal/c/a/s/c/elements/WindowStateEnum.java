/*
 * Maps the three window state names to int codes and back through a StringIndex; parseValue gives
 * 0 for any name not in the index.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class WindowStateEnum {
    private static final StringIndex windowStates = new StringIndex(1,
            new String[] { "minimized", "restored", "maximized" });

    public static int parseValue(String value) {
        return windowStates.contains(value) ? windowStates.indexOf(value) : 0;
    }

    public static String formatValue(int value) {
        return windowStates.nameAt(value);
    }

}
