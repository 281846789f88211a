/*
 * Defines two singleton BaseEnum instances, Item0 and Item1, holding 0 and 1, and registers the
 * class with initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet2e extends BaseEnum<ValueSet2e> {
    public static final int Value0 = 0;
    public static final ValueSet2e Item0 = new ValueSet2e(Value0);

    public static final int Value1 = 1;
    public static final ValueSet2e Item1 = new ValueSet2e(Value1);

    static {
        // Placed after both Item fields so they are already constructed when initNames runs.
        initNames(ValueSet2e.class);
    }

    protected ValueSet2e() {
    }

    protected ValueSet2e(int value) {
        super(value);
    }
}
