/*
 * Defines three EmptyCells instances, Item0 to Item2, with codes 0 to 2 matching Value0 to Value2,
 * then calls initNames with the class once all three are built.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class EmptyCells extends BaseEnum<EmptyCells> {
    public static final int Value0 = 0;

    public static final EmptyCells Item0 = new EmptyCells(0);

    public static final int Value1 = 1;

    public static final EmptyCells Item1 = new EmptyCells(1);

    public static final int Value2 = 2;

    public static final EmptyCells Item2 = new EmptyCells(2);

    static {
        initNames(EmptyCells.class);
    }

    protected EmptyCells() {
    }

    protected EmptyCells(int value) {
        super(value);
    }
}
