/*
 * Defines three ThreeWayOption instances, Item0 to Item2, with codes 0 to 2 equal to their ValueN
 * constants, and calls initNames with the class once all three exist.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class ThreeWayOption extends BaseEnum<ThreeWayOption> {
    public static final int Value0 = 0;

    public static final ThreeWayOption Item0 = new ThreeWayOption(0);

    public static final int Value1 = 1;

    public static final ThreeWayOption Item1 = new ThreeWayOption(1);

    public static final int Value2 = 2;

    public static final ThreeWayOption Item2 = new ThreeWayOption(2);

    static {
        initNames(ThreeWayOption.class);
    }

    /**
     * Protected in a final class, so only this package can call it.
     */
    protected ThreeWayOption() {
    }

    protected ThreeWayOption(int value) {
        super(value);
    }
}
