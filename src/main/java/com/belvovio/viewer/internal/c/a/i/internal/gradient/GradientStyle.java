/*
 * Defines six gradient styles as int constants 0 to 5. When the class is loaded, it registers an
 * entry that pairs a name with each value, so the constants and the registered names must stay in
 * step.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class GradientStyle extends EnumBase {
    public static final int LINEAR = 0;
    public static final int RADIAL = 1;
    public static final int ANGLE = 2;
    public static final int REFLECTED = 3;
    public static final int DIAMOND = 4;
    public static final int SHAPE_BURST = 5;

    private GradientStyle() {
    }

    static {
        register(new StyleEntry());
    }

    private static final class StyleEntry extends PlainEnumInfo {
        StyleEntry() {
            super(GradientStyle.class, Integer.class);

            // Each registered value must equal the matching int constant above, for example
            // "Radial" with RADIAL, which is 1.
            addConstant("Linear", 0L);
            addConstant("Radial", 1L);
            addConstant("Angle", 2L);
            addConstant("Reflected", 3L);
            addConstant("Diamond", 4L);
            addConstant("ShapeBurst", 5L);
        }
    }
}
