/*
 * Registers the names Alternate and Winding, with values 1 and 2, under EnumHelper when the class
 * loads; the private constructor keeps it from being instantiated.
 */
package com.belvovio.viewer.internal.c.a.s.c.metafile;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * The PolyFillMode enumeration
 */
public final class PolyFillMode extends EnumHelper {
    static {
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(PolyFillMode.class,
                Integer.class
        ) {
            {
                addValue("Alternate", 1L);

                addValue("Winding", 2L);
            }
        });
    }

    private PolyFillMode() {
    }
}
