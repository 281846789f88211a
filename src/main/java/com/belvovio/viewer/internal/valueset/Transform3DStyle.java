/*
 * Defines two Transform3DStyle instances, Item0 and Item1, built from codes 0 and 1 that match
 * Value0 and Value1, then hands the class to initNames after both are made.
 */
package com.belvovio.viewer.internal.valueset;

import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;

public final class Transform3DStyle extends BaseEnum<Transform3DStyle> {
    public static final int Value0 = 0;

    public static final Transform3DStyle Item0 = new Transform3DStyle(0);

    public static final int Value1 = 1;

    public static final Transform3DStyle Item1 = new Transform3DStyle(1);

    static {
        initNames(Transform3DStyle.class);
    }

    protected Transform3DStyle() {
    }

    protected Transform3DStyle(int value) {
        super(value);
    }
}
