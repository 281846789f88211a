/*
 * Defines five FlexAlign instances, Item0 to Item4, built from codes 0 to 4 with a same-numbered
 * ValueN int constant each, then calls initNames with the class.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class FlexAlign extends BaseEnum<FlexAlign> {
    public static final int Value0 = 0;

    public static final FlexAlign Item0 = new FlexAlign(0);

    public static final int Value1 = 1;

    public static final FlexAlign Item1 = new FlexAlign(1);

    public static final int Value2 = 2;

    public static final FlexAlign Item2 = new FlexAlign(2);

    public static final int Value3 = 3;

    public static final FlexAlign Item3 = new FlexAlign(3);

    public static final int Value4 = 4;

    public static final FlexAlign Item4 = new FlexAlign(4);

    static {
        initNames(FlexAlign.class);
    }

    /**
     * Public, so callers in any package can create an instance besides Item0 to Item4.
     */
    public FlexAlign() {
    }

    protected FlexAlign(int value) {
        super(value);
    }
}
