/*
 * Defines three WordBreak instances, Item0 to Item2, built from codes 0 to 2 that match Value0 to
 * Value2, then calls initNames with the class after all three are made.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class WordBreak extends BaseEnum<WordBreak> {
    public static final int Value0 = 0;

    public static final WordBreak Item0 = new WordBreak(0);

    public static final int Value1 = 1;

    public static final WordBreak Item1 = new WordBreak(1);

    public static final int Value2 = 2;

    public static final WordBreak Item2 = new WordBreak(2);

    static {
        initNames(WordBreak.class);
    }

    protected WordBreak() {
    }

    protected WordBreak(int value) {
        super(value);
    }
}
