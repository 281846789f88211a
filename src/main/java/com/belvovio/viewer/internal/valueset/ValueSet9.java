/*
 * Defines nine singleton instances of a final BaseEnum subtype, Item0 to Item8, each wrapping the
 * int of its paired Value field, 0 to 8, and hands the class to initNames once all of them exist.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet9 extends BaseEnum<ValueSet9> {
    /**
     * Each int constant equals the value stored in the Item just below it, so code can use either
     * form.
     */
    public static final int Value0 = 0;
    public static final ValueSet9 Item0 = new ValueSet9(Value0);

    public static final int Value1 = 1;
    public static final ValueSet9 Item1 = new ValueSet9(Value1);

    public static final int Value2 = 2;
    public static final ValueSet9 Item2 = new ValueSet9(Value2);

    public static final int Value3 = 3;
    public static final ValueSet9 Item3 = new ValueSet9(Value3);

    public static final int Value4 = 4;
    public static final ValueSet9 Item4 = new ValueSet9(Value4);

    public static final int Value5 = 5;
    public static final ValueSet9 Item5 = new ValueSet9(Value5);

    public static final int Value6 = 6;
    public static final ValueSet9 Item6 = new ValueSet9(Value6);

    public static final int Value7 = 7;
    public static final ValueSet9 Item7 = new ValueSet9(Value7);

    public static final int Value8 = 8;
    public static final ValueSet9 Item8 = new ValueSet9(Value8);

    static {
        // Static initializers run in textual order, so all nine Item fields are set here; moving
        // this block above them would leave them null when initNames runs.
        initNames(ValueSet9.class);
    }

    protected ValueSet9() {
    }

    protected ValueSet9(int value) {
        super(value);
    }
}
