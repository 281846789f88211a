/*
 * Defines twelve singleton instances, Item0 to Item11, of a final BaseEnum subtype, each built
 * from its paired int Value field holding 0 to 11. It registers the class with initNames after
 * they exist.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet12 extends BaseEnum<ValueSet12> {
    /**
     * Each int constant equals the value stored in the Item just below it, so callers can use
     * whichever form an API takes.
     */
    public static final int Value0 = 0;
    public static final ValueSet12 Item0 = new ValueSet12(Value0);

    public static final int Value1 = 1;
    public static final ValueSet12 Item1 = new ValueSet12(Value1);

    public static final int Value2 = 2;
    public static final ValueSet12 Item2 = new ValueSet12(Value2);

    public static final int Value3 = 3;
    public static final ValueSet12 Item3 = new ValueSet12(Value3);

    public static final int Value4 = 4;
    public static final ValueSet12 Item4 = new ValueSet12(Value4);

    public static final int Value5 = 5;
    public static final ValueSet12 Item5 = new ValueSet12(Value5);

    public static final int Value6 = 6;
    public static final ValueSet12 Item6 = new ValueSet12(Value6);

    public static final int Value7 = 7;
    public static final ValueSet12 Item7 = new ValueSet12(Value7);

    public static final int Value8 = 8;
    public static final ValueSet12 Item8 = new ValueSet12(Value8);

    public static final int Value9 = 9;
    public static final ValueSet12 Item9 = new ValueSet12(Value9);

    public static final int Value10 = 10;
    public static final ValueSet12 Item10 = new ValueSet12(Value10);

    public static final int Value11 = 11;
    public static final ValueSet12 Item11 = new ValueSet12(Value11);

    static {
        // Static initializers run in textual order, so all twelve Item fields are set here;
        // placing this block earlier would leave them null when initNames reads the class.
        initNames(ValueSet12.class);
    }

    public ValueSet12() {
    }

    protected ValueSet12(int value) {
        super(value);
    }
}
