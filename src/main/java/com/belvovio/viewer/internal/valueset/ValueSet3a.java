/*
 * Defines three singleton BaseEnum instances, Item0 to Item2, holding 0 to 2 from their paired
 * Value fields, then registers the class with initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet3a extends BaseEnum<ValueSet3a> {
    public static final int Value0 = 0;
    public static final ValueSet3a Item0 = new ValueSet3a(Value0);

    public static final int Value1 = 1;
    public static final ValueSet3a Item1 = new ValueSet3a(Value1);

    public static final int Value2 = 2;
    public static final ValueSet3a Item2 = new ValueSet3a(Value2);

    static {
        // Comes after all three Item fields, so none is still null when initNames runs.
        initNames(ValueSet3a.class);
    }

    public ValueSet3a() {
    }

    protected ValueSet3a(int value) {
        super(value);
    }
}
