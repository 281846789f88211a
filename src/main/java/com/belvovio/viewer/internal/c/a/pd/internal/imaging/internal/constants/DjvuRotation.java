/*
 * Defines DjVu rotation codes and registers them by name with EnumBase when the class loads.
 * CLOCKWISE is an alias of COUNTER_CLOCKWISE, so four names are registered but only three distinct
 * values exist.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.constants;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DjvuRotation extends EnumBase {

    public final static int RIGHT_SIDE_UP = 1;
    public final static int COUNTER_CLOCKWISE = 6;
    public final static int UPSIDE_DOWN = 2;
    /**
     * CLOCKWISE has the same value, 6, as COUNTER_CLOCKWISE, so the two cannot be told apart by
     * value.
     */
    public final static int CLOCKWISE = COUNTER_CLOCKWISE;

    static {
        final RotationConstantBuilder builder = new RotationConstantBuilder();
        builder.define("RightSideUp", RIGHT_SIDE_UP);
        builder.define("CounterClockwise", COUNTER_CLOCKWISE);
        builder.define("UpsideDown", UPSIDE_DOWN);
        // This line registers a second name for the value 6.
        builder.define("Clockwise", CLOCKWISE);
        EnumBase.register(builder);
    }

    private DjvuRotation() {
    }

    private final static class RotationConstantBuilder extends ConstantEnumBuilder {
        RotationConstantBuilder() {
            super(DjvuRotation.class, Integer.class);
        }

        void define(String name, int constant) {
            super.addConstant(name, constant);
        }
    }
}
