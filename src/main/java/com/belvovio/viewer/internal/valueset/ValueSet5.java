/*
 * Defines five singleton BaseEnum instances, Item0 to Item4, holding 0 to 4 from their paired
 * Value fields, then registers the class with initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet5 extends BaseEnum<ValueSet5> {
    /**
     * Each int equals the value stored in the Item just below it.
     */
    public static final int Value0 = 0;
    public static final ValueSet5 Item0 = new ValueSet5(Value0);

    public static final int Value1 = 1;
    public static final ValueSet5 Item1 = new ValueSet5(Value1);

    public static final int Value2 = 2;
    public static final ValueSet5 Item2 = new ValueSet5(Value2);

    public static final int Value3 = 3;
    public static final ValueSet5 Item3 = new ValueSet5(Value3);

    public static final int Value4 = 4;
    public static final ValueSet5 Item4 = new ValueSet5(Value4);

    static {
        // Runs after all five Item fields are built, since static initializers execute in textual
        // order.
        initNames(ValueSet5.class);
    }

    public ValueSet5() {
    }

    protected ValueSet5(int value) {
        super(value);
    }
}
