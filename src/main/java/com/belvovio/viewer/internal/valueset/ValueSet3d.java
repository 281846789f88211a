/*
 * Defines three singleton BaseEnum instances, Item0 to Item2, holding 0 to 2 from their paired
 * Value fields, then registers the class with initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet3d extends BaseEnum<ValueSet3d> {
    public static final int Value0 = 0;
    public static final ValueSet3d Item0 = new ValueSet3d(Value0);

    public static final int Value1 = 1;
    public static final ValueSet3d Item1 = new ValueSet3d(Value1);

    public static final int Value2 = 2;
    public static final ValueSet3d Item2 = new ValueSet3d(Value2);

    static {
        // Comes after all three Item fields, so none is still null when initNames runs.
        initNames(ValueSet3d.class);
    }

    protected ValueSet3d() {
    }

    protected ValueSet3d(int value) {
        super(value);
    }
}
