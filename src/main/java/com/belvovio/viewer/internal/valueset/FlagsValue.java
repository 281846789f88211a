/*
 * Defines FlagsValue instances for codes 0, 1, 2, 4 and 8, each beside a ValueN int constant of
 * the same number, marks the class with FlagsAttribute2 and passes it to initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;

@FlagsAttribute2
public final class FlagsValue extends BaseEnum<FlagsValue> {
    public static final int Value0 = 0;

    public static final FlagsValue Item0 = new FlagsValue(0);

    public static final int Value1 = 1;

    public static final FlagsValue Item1 = new FlagsValue(1);

    public static final int Value2 = 2;

    public static final FlagsValue Item2 = new FlagsValue(2);

    /**
     * Codes past 0 are distinct powers of two, so an OR of several stays unique: Value1 | Value4
     * gives 5, which no single constant holds; the numbering skips 3 on purpose of that scheme.
     */
    public static final int Value4 = 4;

    public static final FlagsValue Item4 = new FlagsValue(4);

    public static final int Value8 = 8;

    public static final FlagsValue Item8 = new FlagsValue(8);

    static {
        initNames(FlagsValue.class);
    }

    public FlagsValue() {
    }

    protected FlagsValue(int value) {
        super(value);
    }
}
