/*
 * Defines the three line cap values as int constants 0 to 2 and registers them with EnumBase under
 * the names Butt, Round and Square. The private constructor blocks instances, and the static block
 * registers the names when the class initializes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.stroke;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class LineCap extends EnumBase {
    public static final int BUTT = 0;
    public static final int ROUND = 1;
    public static final int SQUARE = 2;

    private LineCap() {
    }

    static {
        register(new LineCapTypeInfo());
    }

    private static final class LineCapTypeInfo extends ConstantEnumBuilder {
        LineCapTypeInfo() {
            super(LineCap.class, Integer.class);
            addConstant("Butt", LineCap.BUTT);
            addConstant("Round", LineCap.ROUND);
            addConstant("Square", LineCap.SQUARE);
        }
    }
}
