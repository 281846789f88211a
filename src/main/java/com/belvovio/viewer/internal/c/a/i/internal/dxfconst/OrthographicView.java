/*
 * Defines seven consecutive short constants, 0 to 6, and registers them with EnumBase under names
 * such as "Top" when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class OrthographicView extends EnumBase {

    /**
     * The registered name is "IsNotOrthographic", not the field name; as 0, it is what a short
     * left at its default equals.
     */
    public static final short NOT_ORTHOGRAPHIC = 0;
    public static final short TOP = 1;
    public static final short BOTTOM = 2;
    public static final short FRONT = 3;
    public static final short BACK = 4;
    public static final short LEFT = 5;
    public static final short RIGHT = 6;

    private OrthographicView() {
    }

    static {
        EnumBase.register(new Registration());
    }

    /**
     * Plain, not flags, with Short.class; 3 equals 1 | 2, so these values are codes rather than
     * bits.
     */
    private static final class Registration extends PlainEnumInfo {
        public Registration() {
            super(OrthographicView.class, Short.class);

            addConstant("IsNotOrthographic", NOT_ORTHOGRAPHIC);
            addConstant("Top", TOP);
            addConstant("Bottom", BOTTOM);
            addConstant("Front", FRONT);
            addConstant("Back", BACK);
            addConstant("Left", LEFT);
            addConstant("Right", RIGHT);
        }
    }
}
