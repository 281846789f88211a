/*
 * Defines the three stroke-position codes as short constants and, when the class loads, registers
 * each with its display name in the EnumBase registry.
 */
package com.belvovio.viewer.internal.c.a.i.internal.effects;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Stroke position values: inside, center or outside.
 */

public final class ItemCollection3 extends EnumBase {
    /**
     * Private, so the class serves only as a holder of constants.
     */
    private ItemCollection3() {
    }

    /**
     * Inside
     */
    public static final short INSIDE = 0;
    /**
     * Center
     */
    public static final short CENTER = 1;
    /**
     * Outside
     */
    public static final short OUTSIDE = 2;

    static {
        register(new ItemCollection3Info());
    }

    private static final class ItemCollection3Info
            extends PlainEnumInfo {
        ItemCollection3Info() {
            // Registered with Short as the value type, matching the short constants.
            super(ItemCollection3.class, Short.class);

            addConstant("Inside", INSIDE);
            addConstant("Center", CENTER);
            addConstant("Outside", OUTSIDE);
        }
    }
}
