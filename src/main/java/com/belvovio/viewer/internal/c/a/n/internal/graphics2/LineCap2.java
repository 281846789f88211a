/*
 * Registers the line cap names with their integer values in EnumHelper when the class loads, and
 * maps a cap value to a counterpart cap through getOppositeCap.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;

/**
 Line cap styles, registered by name and value.
 */
public final class LineCap2 {
    static {
        EnumHelper.register(new EnumHelper.ValueEnumInfo(LineCap2.class, Integer.class) {
            {
                // AnchorMask is 240 (0xF0). Each anchor cap from 16 to 20 has bit 0x10 set, so
                // masking any of them with it yields 16, while the plain caps 0 to 3 yield 0.
                addValue("AnchorMask", 240L);
                addValue("ArrowAnchor", 20L);
                addValue("Custom", 255L);
                addValue("DiamondAnchor", 19L);
                addValue("Flat", 0L);
                addValue("NoAnchor", 16L);
                addValue("Round", 2L);
                addValue("RoundAnchor", 18L);
                addValue("Square", 1L);
                addValue("SquareAnchor", 17L);
                addValue("Triangle", 3L);
            }

        });

    }

    /**
     * Square (1) and SquareAnchor (17) map to Round (2), and Round (2) and RoundAnchor (18) map to
     * Square (1). Every other value, including Flat, Triangle, the other anchors, Custom and
     * unregistered numbers, maps to Flat (0).
     */
    public static int getOppositeCap(int cap) {
        switch (cap) {
            case 1:
            case 17:
                return 2;

            case 2:
            case 18:
                return 1;

            default:
                return 0;
        }
    }
}
