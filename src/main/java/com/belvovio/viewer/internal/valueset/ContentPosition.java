/*
 * Defines five ContentPosition instances, Item0 to Item4, built from codes 0 to 4, each beside a
 * ValueN int constant with the same number, and then hands the class to initNames.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class ContentPosition extends BaseEnum<ContentPosition> {
    public static final int Value0 = 0;

    public static final ContentPosition Item0 = new ContentPosition(0);

    public static final int Value1 = 1;

    public static final ContentPosition Item1 = new ContentPosition(1);

    public static final int Value2 = 2;

    public static final ContentPosition Item2 = new ContentPosition(2);

    public static final int Value3 = 3;

    public static final ContentPosition Item3 = new ContentPosition(3);

    public static final int Value4 = 4;

    public static final ContentPosition Item4 = new ContentPosition(4);

    static {
        initNames(ContentPosition.class);
    }

    /**
     * With the class final, protected only opens this constructor to code in the same package.
     */
    protected ContentPosition() {
    }

    protected ContentPosition(int value) {
        super(value);
    }
}
