/*
 * Defines three WritingModeValue instances, Item0 to Item2, built from codes 0 to 2 and paired
 * with ValueN constants of the same number, then hands the class to initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class WritingModeValue extends BaseEnum<WritingModeValue> {
    public static final int Value0 = 0;

    public static final WritingModeValue Item0 = new WritingModeValue(0);

    public static final int Value1 = 1;

    public static final WritingModeValue Item1 = new WritingModeValue(1);

    public static final int Value2 = 2;

    public static final WritingModeValue Item2 = new WritingModeValue(2);

    static {
        initNames(WritingModeValue.class);
    }

    /**
     * Protected in a final class, which keeps callers inside this package.
     */
    protected WritingModeValue() {
    }

    protected WritingModeValue(int value) {
        super(value);
    }
}
