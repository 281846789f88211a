/*
 * Defines five ObjectFitValue instances, Item0 to Item4, with codes 0 to 4, each mirrored by the
 * ValueN int constant of the same number, then calls initNames with the class.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class ObjectFitValue extends BaseEnum<ObjectFitValue> {
    public static final int Value0 = 0;

    /**
     * Built from the literal 0 rather than Value0, so a change to one of the pair does not reach
     * the other.
     */
    public static final ObjectFitValue Item0 = new ObjectFitValue(0);

    public static final int Value1 = 1;

    public static final ObjectFitValue Item1 = new ObjectFitValue(1);

    public static final int Value2 = 2;

    public static final ObjectFitValue Item2 = new ObjectFitValue(2);

    public static final int Value3 = 3;

    public static final ObjectFitValue Item3 = new ObjectFitValue(3);

    public static final int Value4 = 4;

    public static final ObjectFitValue Item4 = new ObjectFitValue(4);

    static {
        initNames(ObjectFitValue.class);
    }

    protected ObjectFitValue() {
    }

    protected ObjectFitValue(int value) {
        super(value);
    }
}
