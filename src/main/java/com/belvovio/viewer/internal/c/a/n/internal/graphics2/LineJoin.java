/*
 * Registers the four line join names with values 0 to 3 in EnumHelper on class load, and offers a
 * swap between the Round and Bevel joins.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;

/**
 Line join styles, registered by name and value.
 */
public final class LineJoin {
    static {
        EnumHelper.register(new EnumHelper.ValueEnumInfo(LineJoin.class, Integer.class) {
            {
                addValue("Miter", 0L);
                addValue("Bevel", 1L);
                addValue("Round", 2L);
                addValue("MiterClipped", 3L);
            }

        });

    }

    /**
     * Round (2) becomes Bevel (1) and Bevel becomes Round; Miter, MiterClipped and any other value
     * fall back to Miter (0).
     */
    public static int getOppositeJoin(int join) {
        switch (join) {
            case 2:
                return 1;

            case 1:
                return 2;

            default:
                return 0;
        }
    }
}
