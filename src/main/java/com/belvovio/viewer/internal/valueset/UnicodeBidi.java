/*
 * Defines three UnicodeBidi instances, Item0 to Item2, with codes 0 to 2 mirrored by the ValueN
 * constants, and calls initNames with the class once they exist.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class UnicodeBidi extends BaseEnum<UnicodeBidi> {
    public static final int Value0 = 0;

    public static final UnicodeBidi Item0 = new UnicodeBidi(0);

    public static final int Value1 = 1;

    public static final UnicodeBidi Item1 = new UnicodeBidi(1);

    public static final int Value2 = 2;

    public static final UnicodeBidi Item2 = new UnicodeBidi(2);

    static {
        initNames(UnicodeBidi.class);
    }

    public UnicodeBidi() {
    }

    protected UnicodeBidi(int value) {
        super(value);
    }
}
