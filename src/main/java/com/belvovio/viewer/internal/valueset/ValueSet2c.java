/*
 * Defines two singleton BaseEnum instances, Item0 and Item1, holding 0 and 1, and registers the
 * class with initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet2c extends BaseEnum<ValueSet2c> {
    public static final int Value0 = 0;
    public static final ValueSet2c Item0 = new ValueSet2c(Value0);

    public static final int Value1 = 1;
    public static final ValueSet2c Item1 = new ValueSet2c(Value1);

    static {
        // Placed after both Item fields so they are already constructed when initNames runs.
        initNames(ValueSet2c.class);
    }

    protected ValueSet2c() {
    }

    protected ValueSet2c(int value) {
        super(value);
    }
}
