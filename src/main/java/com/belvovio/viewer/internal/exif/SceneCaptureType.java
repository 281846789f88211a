/*
 * Scene capture codes 0 to 3 as int constants; the static block registers a nested builder listing
 * the same names and values.
 */
package com.belvovio.viewer.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class SceneCaptureType extends EnumBase {
    public static final int standard = 0;
    public static final int landscape = 1;
    public static final int portrait = 2;
    public static final int nightScene = 3;
    static {
        register(new SceneCaptureTypeType());
    }

    private SceneCaptureType() {
    }

    private static final class SceneCaptureTypeType extends ConstantEnumBuilder {
        /**
         * Passes SceneCaptureType.class and Integer.class so the registered values line up with
         * the int fields.
         */
        SceneCaptureTypeType() {
            super(SceneCaptureType.class, Integer.class);
            addConstant("Standard", 0L);
            addConstant("Landscape", 1L);
            addConstant("Portrait", 2L);
            addConstant("NightScene", 3L);
        }
    }
}
