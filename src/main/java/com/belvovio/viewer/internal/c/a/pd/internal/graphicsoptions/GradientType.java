/*
 * Declares integer codes for gradient fill shapes and registers each one under its string name
 * when the class initializes; the private constructor leaves it a holder of constants only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphicsoptions;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class GradientType extends EnumBase {
    /**
     * Type of axial gradient
     */
    public static final int AXIAL = 0;
    public static final int ELLIPSOID = 1;
    public static final int LINEAR = 2;
    /**
     * Type of radial gradient
     */
    public static final int RADIAL = 3;
    public static final int RECTANGLE = 4;
    /**
     * Type of square gradient
     */
    public static final int SQUARE = 5;

    /**
     * NONE takes the next free code, 6, rather than 0, so a zeroed int field reads as AXIAL, not
     * as no gradient.
     */
    public static final int NONE = 6;

    static {
        register(new GradientTypeInfo());
    }

    private GradientType() {
    }

    private static final class GradientTypeInfo extends ConstantEnumBuilder {
        GradientTypeInfo() {
            super(GradientType.class, Integer.class);
            addConstant("Axial", AXIAL);
            addConstant("Ellipsoid", ELLIPSOID);
            addConstant("Linear", LINEAR);
            addConstant("Radial", RADIAL);
            addConstant("Rectangle", RECTANGLE);
            addConstant("Square", SQUARE);
            addConstant("None", NONE);
        }
    }
}
