/*
 * Defines two singleton BaseEnum instances, Item0 and Item1, holding 0 and 1, and registers the
 * class with initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet2a extends BaseEnum<ValueSet2a> {
    public static final int Value0 = 0;
    public static final ValueSet2a Item0 = new ValueSet2a(Value0);

    public static final int Value1 = 1;
    public static final ValueSet2a Item1 = new ValueSet2a(Value1);

    static {
        // Placed after both Item fields so they are already constructed when initNames runs.
        initNames(ValueSet2a.class);
    }

    public ValueSet2a() {
    }

    protected ValueSet2a(int value) {
        super(value);
    }
}
