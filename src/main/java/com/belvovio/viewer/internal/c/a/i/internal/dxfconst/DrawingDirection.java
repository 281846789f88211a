/*
 * Defines three int constants, 1, 3 and 5, and registers them with EnumBase under names like
 * "LeftToRight" when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class DrawingDirection extends EnumBase {

    /**
     * The values are not consecutive; 2 and 4 have no registered name here.
     */
    public static final int LEFT_TO_RIGHT = 1;
    public static final int TOP_TO_BOTTOM = 3;
    public static final int BY_STYLE = 5;

    private DrawingDirection() {
    }

    static {
        EnumBase.register(new Registration());
    }

    private static final class Registration extends PlainEnumInfo {
        public Registration() {
            super(DrawingDirection.class, Integer.class);

            addConstant("LeftToRight", LEFT_TO_RIGHT);
            addConstant("TopToBottom", TOP_TO_BOTTOM);
            addConstant("ByStyle", BY_STYLE);
        }
    }
}
