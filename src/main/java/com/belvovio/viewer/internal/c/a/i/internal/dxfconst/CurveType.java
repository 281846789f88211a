/*
 * Defines four consecutive short constants, 1 to 4, and registers them with EnumBase under
 * mixed-case names such as "Line" when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dxfconst;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class CurveType extends EnumBase {

    public static final short LINE = 1;
    public static final short CIRCLE = 2;
    public static final short ELLIPSE = 3;
    public static final short SPLINE = 4;

    private CurveType() {
    }

    static {
        EnumBase.register(new Registration());
    }

    /**
     * Plain registration with Short.class, which matches the short fields; there is no entry for
     * 0.
     */
    private static final class Registration extends PlainEnumInfo {
        public Registration() {
            super(CurveType.class, Short.class);

            addConstant("Line", LINE);
            addConstant("Circle", CIRCLE);
            addConstant("Ellipse", ELLIPSE);
            addConstant("Spline", SPLINE);
        }
    }
}
