/*
 * Defines two WordBreakValue instances, Item0 and Item1, built from codes 0 and 1 with matching
 * Value0 and Value1 constants, and passes the class to initNames once both exist.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class WordBreakValue extends BaseEnum<WordBreakValue> {
    public static final int Value0 = 0;

    public static final WordBreakValue Item0 = new WordBreakValue(0);

    public static final int Value1 = 1;

    public static final WordBreakValue Item1 = new WordBreakValue(1);

    static {
        initNames(WordBreakValue.class);
    }

    protected WordBreakValue() {
    }

    protected WordBreakValue(int value) {
        super(value);
    }
}
