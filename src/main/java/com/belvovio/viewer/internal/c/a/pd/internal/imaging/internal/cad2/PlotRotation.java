/*
 * Holds the four plot rotation codes as shorts and registers each one with EnumBase under a
 * mixed-case name when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PlotRotation extends EnumBase {
    public static final short NO_ROTATION = 0;
    /**
     * The names match value × 90° counterclockwise: 2 × 90 = 180° is upside down, and 3 × 90 =
     * 270° counterclockwise is the same turn as 90° clockwise.
     */
    public static final short COUNTERCLOCKWISE_90_DEGREES = 1;
    public static final short UPSIDE_DOWN = 2;
    public static final short CLOCKWISE_90_DEGREES = 3;

    private PlotRotation() {
    }

    static {
        register(new PlotRotationRegistry());
    }

    private static final class PlotRotationRegistry extends ConstantEnumBuilder {
        public PlotRotationRegistry() {
            super(PlotRotation.class, Short.class);
            addConstant("NoRotation", NO_ROTATION);
            addConstant("Counterclockwise90Degrees", COUNTERCLOCKWISE_90_DEGREES);
            addConstant("UpsideDown", UPSIDE_DOWN);
            addConstant("Clockwise90Degrees", CLOCKWISE_90_DEGREES);
        }
    }
}
