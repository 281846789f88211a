/*
 * Registers eleven named integer codes for marker symbols with EnumHelper when the class loads.
 * The class is only a holder, so its constructor is private.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Represents the marker symbol 
 */
public final class MarkerSymbol extends EnumHelper {
    static {
        // The underlying type is declared as Integer, while each value is passed as a long from -1
        // to 10.
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(MarkerSymbol.class, Integer.class) {
            {
                addValue("NotDefined", -1L);
                addValue("Circle", 0L);
                addValue("Dash", 1L);
                addValue("Diamond", 2L);
                addValue("Dot", 3L);
                addValue("None", 4L);
                addValue("Picture", 5L);
                addValue("Plus", 6L);
                addValue("Square", 7L);
                addValue("Star", 8L);
                addValue("Triangle", 9L);
                addValue("X", 10L);
            }
        });
    }

    private MarkerSymbol() {
    }
}
