/*
 * Maps def, off and on to integer codes and back; parsing returns indexOf directly, with no
 * membership check and no fallback value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ToggleStateEnum {
    public static int parseToggleState(String name) {
        return toggleStates.indexOf(name);
    }

    public static String formatToggleState(int value) {
        return ToggleStateEnum.toggleStates.nameAt(value);
    }

    private static final StringIndex toggleStates = new StringIndex(-1, new String[] {
        "def",
        "off",
        "on"
    });
}
