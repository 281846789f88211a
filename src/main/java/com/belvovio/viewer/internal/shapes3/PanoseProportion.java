/*
 * Registers a ten-name enumeration with EnumHelper when the class loads; the private constructor
 * keeps it from being instantiated.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

final class PanoseProportion extends EnumHelper { // 不公开

    private PanoseProportion() {
    }

    static {

        register(new EnumHelper.SimpleEnumInfo(PanoseProportion.class, Integer.class) {
            {
                // Values follow declaration order from 0, so Any is 0 and Monospaced is 9;
                // inserting a name shifts every later value.
                long i = 0;
                addValue("Any", i++);
                addValue("NoFit", i++);
                addValue("OldStyle", i++);
                addValue("Modern", i++);
                addValue("EvenWidth", i++);
                addValue("Expanded", i++);
                addValue("Condensed", i++);
                addValue("VeryExpanded", i++);
                addValue("VeryCondensed", i++);
                addValue("Monospaced", i++);
            }
        });
    }
}
