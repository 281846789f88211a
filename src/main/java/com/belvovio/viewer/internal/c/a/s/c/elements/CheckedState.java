package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

/**
 * Check state enumeration.
 */
public class CheckedState {
    /**
     * Three names in fixed order; parse and format both depend on this order.
     */
    private static final StringIndex checkedStates = new StringIndex(1, new String[]{"unchecked", "checked", "unknown"});

    /**
     * Parses a check state.
     *
     * @param text The check state name.
     * @return The check state.
     */
    public static int parse(String text) {
        // Unknown names map to 0 rather than to whatever indexOf returns for a miss.
        return checkedStates.contains(text) ? checkedStates.indexOf(text) : 0;
    }

    /**
     * Formats a check state.
     *
     * @param value The check state.
     * @return The check state name.
     */
    public static String format(int value) {
        return checkedStates.nameAt(value);
    }
}
