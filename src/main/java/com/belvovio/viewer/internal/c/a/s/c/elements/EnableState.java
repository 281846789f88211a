/*
 * Maps the enable and disable names to integer codes and back through one StringIndex. Names it
 * does not contain parse to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class EnableState {
    private static final StringIndex stateNames = new StringIndex(1, new String[] {
        "enable", "disable" });

    public static int parseState(String name) {
        return stateNames.contains(name) ? stateNames.indexOf(name) : 0;
    }

    public static String formatState(int value) {
        return stateNames.nameAt(value);
    }
}
