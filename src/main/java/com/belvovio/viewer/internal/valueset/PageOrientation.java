/*
 * Defines three PageOrientation instances, Item0 to Item2, built from codes 0 to 2 with matching
 * ValueN int constants, and calls initNames with the class after all three are made.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class PageOrientation extends BaseEnum<PageOrientation> {
    public static final int Value0 = 0;

    public static final PageOrientation Item0 = new PageOrientation(0);

    public static final int Value1 = 1;

    public static final PageOrientation Item1 = new PageOrientation(1);

    public static final int Value2 = 2;

    public static final PageOrientation Item2 = new PageOrientation(2);

    static {
        initNames(PageOrientation.class);
    }

    protected PageOrientation() {
    }

    protected PageOrientation(int value) {
        super(value);
    }
}
