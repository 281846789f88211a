/*
 * Defines ten singleton instances of a final BaseEnum subtype, Item0 to Item9, each wrapping the
 * int of its paired Value field, 0 to 9. Once all of them exist, the class is handed to initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

@SuppressWarnings("unused")
public final class ValueSet10 extends BaseEnum<ValueSet10> {
    /**
     * Each int constant equals the value stored in the Item just below it, so code can switch on
     * the int or compare the instance.
     */
    public static final int Value0 = 0;
    public static final ValueSet10 Item0 = new ValueSet10(Value0);

    public static final int Value1 = 1;
    public static final ValueSet10 Item1 = new ValueSet10(Value1);

    public static final int Value2 = 2;
    public static final ValueSet10 Item2 = new ValueSet10(Value2);

    public static final int Value3 = 3;
    public static final ValueSet10 Item3 = new ValueSet10(Value3);

    public static final int Value4 = 4;
    public static final ValueSet10 Item4 = new ValueSet10(Value4);

    public static final int Value5 = 5;
    public static final ValueSet10 Item5 = new ValueSet10(Value5);

    public static final int Value6 = 6;
    public static final ValueSet10 Item6 = new ValueSet10(Value6);

    public static final int Value7 = 7;
    public static final ValueSet10 Item7 = new ValueSet10(Value7);

    public static final int Value8 = 8;
    public static final ValueSet10 Item8 = new ValueSet10(Value8);

    public static final int Value9 = 9;
    public static final ValueSet10 Item9 = new ValueSet10(Value9);

    static {
        // Static initializers run in textual order, so every Item field is already built here;
        // moving this block above them would expose null fields to initNames.
        initNames(ValueSet10.class);
    }

    protected ValueSet10() {
    }

    protected ValueSet10(int value) {
        super(value);
    }
}
