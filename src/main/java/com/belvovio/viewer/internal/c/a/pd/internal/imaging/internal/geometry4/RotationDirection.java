/*
 * Declares two int constants, 1 and 2, and registers them with EnumBase under their display names
 * when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Rotation directions.
 */
public final class RotationDirection extends EnumBase {
    public static final int counterClockwise = 1;

    public static final int clockwise = 2;

    private RotationDirection() {
    }

    static {
        // Registration runs once, in the static initializer, so the names become known as soon as
        // the class is first used.
        EnumBase.register(new ConstantRegistrar());
    }

    private static final class ConstantRegistrar extends EnumBase.ConstantEnumBuilder {
        ConstantRegistrar() {
            super(RotationDirection.class, Integer.class);
            this.addConstant("CounterClockwise", 1L);
            this.addConstant("Clockwise", 2L);
        }
    }
}
