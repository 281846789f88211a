/*
 * Holds the exposure-program codes as int constants and registers each under a display name when
 * the class is initialized. The int fields and the registered names describe the same nine values,
 * 0 through 8, with no gaps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ExposureProgram extends EnumBase {
    public static final int NOT_DEFINED = 0;
    public static final int MANUAL = 1;
    public static final int AUTO = 2;
    public static final int APERTURE_PRIORITY = 3;
    public static final int SHUTTER_PRIORITY = 4;
    public static final int CREATIVE_PROGRAM = 5;
    public static final int ACTION_PROGRAM = 6;
    public static final int PORTRAIT_MODE = 7;
    public static final int LANDSCAPE_MODE = 8;

    static {
        // The addConstant calls sit in an instance initializer of an anonymous EnumBuilder
        // subclass, so they all run while the builder is constructed, before register receives it.
        register(new EnumBuilder(ExposureProgram.class, Integer.class) {
            {
                addConstant("Notdefined", ExposureProgram.NOT_DEFINED);
                addConstant("Manual", ExposureProgram.MANUAL);
                addConstant("Auto", ExposureProgram.AUTO);
                addConstant("Aperturepriority", ExposureProgram.APERTURE_PRIORITY);
                addConstant("Shutterpriority", ExposureProgram.SHUTTER_PRIORITY);
                addConstant("Creativeprogram", ExposureProgram.CREATIVE_PROGRAM);
                addConstant("Actionprogram", ExposureProgram.ACTION_PROGRAM);
                addConstant("Portraitmode", ExposureProgram.PORTRAIT_MODE);
                addConstant("Landscapemode", ExposureProgram.LANDSCAPE_MODE);
            }
        });
    }

    private ExposureProgram() {
    }
}
