/*
 * Defines three singleton BaseEnum instances, Item0 to Item2, holding 0 to 2 from their paired
 * Value fields, then registers the class with initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet3c extends BaseEnum<ValueSet3c> {
    public static final int Value0 = 0;
    public static final ValueSet3c Item0 = new ValueSet3c(Value0);

    public static final int Value1 = 1;
    public static final ValueSet3c Item1 = new ValueSet3c(Value1);

    public static final int Value2 = 2;
    public static final ValueSet3c Item2 = new ValueSet3c(Value2);

    static {
        // Comes after all three Item fields, so none is still null when initNames runs.
        initNames(ValueSet3c.class);
    }

    protected ValueSet3c() {
    }

    protected ValueSet3c(int value) {
        super(value);
    }
}
