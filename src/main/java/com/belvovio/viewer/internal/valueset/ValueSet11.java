/*
 * Defines eleven singleton instances, Item0 to Item10, of a final BaseEnum subtype, each built
 * from its paired int Value field holding 0 to 10, then registers the class with initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet11 extends BaseEnum<ValueSet11> {
    /**
     * Each int constant equals the value stored in the Item just below it, so callers can use
     * either form.
     */
    public static final int Value0 = 0;
    public static final ValueSet11 Item0 = new ValueSet11(Value0);

    public static final int Value1 = 1;
    public static final ValueSet11 Item1 = new ValueSet11(Value1);

    public static final int Value2 = 2;
    public static final ValueSet11 Item2 = new ValueSet11(Value2);

    public static final int Value3 = 3;
    public static final ValueSet11 Item3 = new ValueSet11(Value3);

    public static final int Value4 = 4;
    public static final ValueSet11 Item4 = new ValueSet11(Value4);

    public static final int Value5 = 5;
    public static final ValueSet11 Item5 = new ValueSet11(Value5);

    public static final int Value6 = 6;
    public static final ValueSet11 Item6 = new ValueSet11(Value6);

    public static final int Value7 = 7;
    public static final ValueSet11 Item7 = new ValueSet11(Value7);

    public static final int Value8 = 8;
    public static final ValueSet11 Item8 = new ValueSet11(Value8);

    public static final int Value9 = 9;
    public static final ValueSet11 Item9 = new ValueSet11(Value9);

    public static final int Value10 = 10;
    public static final ValueSet11 Item10 = new ValueSet11(Value10);

    static {
        // Runs only after every Item field above exists, because static initializers execute in
        // textual order.
        initNames(ValueSet11.class);
    }

    public ValueSet11() {
    }

    protected ValueSet11(int value) {
        super(value);
    }
}
