/*
 * Defines the five brush kind codes as plain int constants and registers a name for each with
 * EnumBase when the class loads, so that, for example, code 1 is paired with "Hatch".
 */
package com.belvovio.viewer.internal.drawing.graphics;

import com.belvovio.viewer.internal.vendor.render.ps.lang.EnumBase;

public final class BrushType2 extends EnumBase {
    public static final int SOLID = 0;

    public static final int HATCH = 1;

    public static final int TEXTURE = 2;

    public static final int LINEAR_GRADIENT = 3;

    public static final int PATH_GRADIENT = 4;

    static {
        EnumBase.register(new BrushTypeInfo());
    }

    private BrushType2() {
    }

    private static final class BrushTypeInfo extends EnumBase.ConstantEntry {
        BrushTypeInfo() {
            super(BrushType2.class, Integer.class);

            // Each registered value must match the int constant of the same kind above, or the
            // registered names will not line up with the codes Brush2 switches on.
            this.addConstant("Solid", 0L);
            this.addConstant("Hatch", 1L);
            this.addConstant("Texture", 2L);
            this.addConstant("LinearGradient", 3L);
            this.addConstant("PathGradient", 4L);
        }
    }
}
