/*
 * Declares integer codes for arrow head shapes and, when the class initializes, registers each
 * code under a string name through a nested builder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphicsoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ArrowHeadType extends EnumBase {
    public static final int NONE = 0;
    /**
     * Arrow
     */
    public static final int ARROW = 1;
    public static final int SQUARE = 2;
    public static final int CIRCLE = 3;

    static {
        register(new ArrowHeadTypeInfo());
    }

    private ArrowHeadType() {
    }

    private static final class ArrowHeadTypeInfo extends ConstantEnumBuilder {
        ArrowHeadTypeInfo() {
            super(ArrowHeadType.class, Integer.class);
            addConstant("OdNone", NONE);
            addConstant("OdArrow", ARROW);
            // Names are matched as written, so SQUARE is looked up as OdSquere.
            addConstant("OdSquere", SQUARE);
            addConstant("OdCircle", CIRCLE);
        }
    }
}
