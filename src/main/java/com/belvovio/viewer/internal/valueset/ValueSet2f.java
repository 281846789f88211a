/*
 * Defines two singleton BaseEnum instances, Item0 and Item1, holding 0 and 1, and registers the
 * class with initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet2f extends BaseEnum<ValueSet2f> {
    public static final int Value0 = 0;
    public static final ValueSet2f Item0 = new ValueSet2f(Value0);

    public static final int Value1 = 1;
    public static final ValueSet2f Item1 = new ValueSet2f(Value1);

    static {
        // Sits below both Item fields so neither is still null when initNames runs.
        initNames(ValueSet2f.class);
    }

    protected ValueSet2f() {
    }

    protected ValueSet2f(int value) {
        super(value);
    }
}
