/*
 * Defines two singleton BaseEnum instances, Item0 and Item1, holding 0 and 1, and registers the
 * class with initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet2b extends BaseEnum {
    public static final int Value0 = 0;
    public static final ValueSet2b Item0 = new ValueSet2b(Value0);

    public static final int Value1 = 1;
    public static final ValueSet2b Item1 = new ValueSet2b(Value1);

    static {
        // Sits below both Item fields so neither is still null when initNames runs.
        initNames(ValueSet2b.class);
    }

    public ValueSet2b() {
    }

    protected ValueSet2b(int value) {
        super(value);
    }
}
