package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Provides access to values of enumerated type ActionType.
 */
public class ActionTypeCodec {
    private static final StringIndex SUBMIT_VALUES = new StringIndex(1, new String[] {
            "submit",
            "reset",
            "push",
            "url"});

    /**
     * Parses the ActionType value and returns its code.
     */
    public static int parseActionType(String value) {
        // Unlisted action names parse to 0; only the four listed names get their own code.
        return SUBMIT_VALUES.contains(value) ? SUBMIT_VALUES.indexOf(value) : 0;
    }

    /**
     * Formats the ActionType code and returns its name.
     */
    public static String formatActionType(int v) {
        return SUBMIT_VALUES.nameAt(v);
    }
}
