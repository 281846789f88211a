/*
 * Defines eleven MediaTypeValue instances, Item0 to Item10, built from codes 0 to 10, each paired
 * with a ValueN int constant of the same number, and passes the class to initNames after the last
 * one is made.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class MediaTypeValue extends BaseEnum<MediaTypeValue> {
    /**
     * Compile-time constants like this are inlined into callers and usable as switch case labels,
     * so a new number must not reuse an existing one, and changed numbers need callers rebuilt.
     */
    public static final int Value0 = 0;

    public static final MediaTypeValue Item0 = new MediaTypeValue(0);

    public static final int Value1 = 1;

    public static final MediaTypeValue Item1 = new MediaTypeValue(1);

    public static final int Value2 = 2;

    public static final MediaTypeValue Item2 = new MediaTypeValue(2);

    public static final int Value3 = 3;

    public static final MediaTypeValue Item3 = new MediaTypeValue(3);

    public static final int Value4 = 4;

    public static final MediaTypeValue Item4 = new MediaTypeValue(4);

    public static final int Value5 = 5;

    public static final MediaTypeValue Item5 = new MediaTypeValue(5);

    public static final int Value6 = 6;

    public static final MediaTypeValue Item6 = new MediaTypeValue(6);

    public static final int Value7 = 7;

    public static final MediaTypeValue Item7 = new MediaTypeValue(7);

    public static final int Value8 = 8;

    public static final MediaTypeValue Item8 = new MediaTypeValue(8);

    public static final int Value9 = 9;

    public static final MediaTypeValue Item9 = new MediaTypeValue(9);

    public static final int Value10 = 10;

    /**
     * Last constant; the static block below runs after it in source order, once all eleven
     * instances are assigned.
     */
    public static final MediaTypeValue Item10 = new MediaTypeValue(10);

    static {
        initNames(MediaTypeValue.class);
    }

    /**
     * Public, so callers anywhere can create instances beyond the eleven ItemN values.
     */
    public MediaTypeValue() {
    }

    protected MediaTypeValue(int value) {
        super(value);
    }
}
