/*
 * Defines two integer exposure mode codes, 0 and 1, and registers each with EnumBase under a
 * capitalized name when the class is initialized. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
Represents image exposure mode.
 */
public final class ExposureMode extends EnumBase {

    /**
     * Automatic mode.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int auto = 0x0;
    /**
     * Manual mode.
     */
    @SuppressWarnings("WeakerAccess")
    public static final int manual = 0x1;

    static {
        // The anonymous builder adds its constants in an instance initializer, so they are all
        // present when register receives it.
        register(new ConstantEnumBuilder(ExposureMode.class, Integer.class) {
            {
                addConstant("Auto", (long) auto);
                addConstant("Manual", (long) manual);
            }
        });
    }

    private ExposureMode() {
    }
}
