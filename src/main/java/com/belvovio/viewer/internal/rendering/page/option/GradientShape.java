/*
 * Integer constants for gradient fill shapes, 0 to 6. A PlainEnumInfo registrar in the static
 * block registers each one by name and value, so EnumBase can map between names and numbers.
 */
package com.belvovio.viewer.internal.rendering.page.option;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class GradientShape extends EnumBase {
    public static final int AXIAL = 0;

    public static final int ELLIPSOID = 1;

    public static final int LINEAR = 2;

    public static final int RADIAL = 3;

    public static final int RECTANGLE = 4;

    public static final int SQUARE = 5;

    public static final int NONE = 6;

    static {
        register(new ShapeRegistrar());
    }

    private GradientShape() {
    }

    private static final class ShapeRegistrar extends PlainEnumInfo {
        ShapeRegistrar() {
            super(GradientShape.class, Integer.class);

            // Each name must carry the same number as its public field; NONE is 6 here, where the
            // other option enums use 0 for none.
            addConstant("Axial", 0L);
            addConstant("Ellipsoid", 1L);
            addConstant("Linear", 2L);
            addConstant("Radial", 3L);
            addConstant("Rectangle", 4L);
            addConstant("Square", 5L);
            addConstant("None", 6L);
        }
    }
}
