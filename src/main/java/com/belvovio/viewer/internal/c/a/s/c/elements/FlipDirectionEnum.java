/*
 * Converts flip direction names to int codes and back through one shared StringIndex; parseValue
 * maps any name the index does not contain to 0.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class FlipDirectionEnum {
    private static final StringIndex flipDirections = new StringIndex(1,
            new String[] { "from-top", "from-bottom" });

    public static int parseValue(String value) {
        return flipDirections.contains(value) ? flipDirections.indexOf(value)
                : 0;
    }

    public static String formatValue(int value) {
        return flipDirections.nameAt(value);
    }

}
