/*
 * Defines four singleton BaseEnum instances, Item0 to Item3, holding 0 to 3 from their paired
 * Value fields, then registers the class with initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet4c extends BaseEnum<ValueSet4c> {
    public static final int Value0 = 0;
    public static final ValueSet4c Item0 = new ValueSet4c(Value0);

    public static final int Value1 = 1;
    public static final ValueSet4c Item1 = new ValueSet4c(Value1);

    public static final int Value2 = 2;
    public static final ValueSet4c Item2 = new ValueSet4c(Value2);

    public static final int Value3 = 3;
    public static final ValueSet4c Item3 = new ValueSet4c(Value3);

    static {
        // Static initializers run in textual order, so all four Item fields are built before
        // initNames sees the class.
        initNames(ValueSet4c.class);
    }

    public ValueSet4c() {
    }

    protected ValueSet4c(int value) {
        super(value);
    }
}
