/*
 * Exposure mode codes 0 to 2 as int constants; the static block registers a builder listing the
 * same names and values.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ExposureMode extends EnumBase {
    public static final int auto = 0;
    public static final int manual = 1;
    public static final int autoBracket = 2;

    static {
        register(new ExposureModeType());
    }

    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private ExposureMode() {
    }

    private static final class ExposureModeType extends ConstantEnumBuilder {
        ExposureModeType() {
            super(ExposureMode.class, Integer.class);
            addConstant("Auto", 0L);
            addConstant("Manual", 1L);
            addConstant("AutoBracket", 2L);
        }
    }
}
