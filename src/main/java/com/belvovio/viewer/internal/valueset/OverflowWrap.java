/*
 * Defines two OverflowWrap instances, Item0 and Item1, built from codes 0 and 1 that match Value0
 * and Value1, and passes the class to initNames once both exist.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class OverflowWrap extends BaseEnum<OverflowWrap> {
    public static final int Value0 = 0;

    public static final OverflowWrap Item0 = new OverflowWrap(0);

    public static final int Value1 = 1;

    public static final OverflowWrap Item1 = new OverflowWrap(1);

    static {
        initNames(OverflowWrap.class);
    }

    protected OverflowWrap() {
    }

    protected OverflowWrap(int value) {
        super(value);
    }
}
