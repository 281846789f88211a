package com.belvovio.viewer.utils;

/**
 * Number helpers.
 */
public final class NumberUtils {
    private NumberUtils() {
    }

    /**
     * Whether the text is a whole decimal number that fits an int, such as "12" or "-3".
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }
}
