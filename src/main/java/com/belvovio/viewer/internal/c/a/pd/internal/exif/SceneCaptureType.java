/*
 * Defines four scene-capture codes, 0 through 3, and registers them under display names in the
 * static initializer, which runs once when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exif;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class SceneCaptureType extends EnumBase {
    public static final int STANDARD = 0;
    public static final int LANDSCAPE = 1;
    public static final int PORTRAIT = 2;
    public static final int NIGHT_SCENE = 3;

    static {
        register(new EnumBuilder(SceneCaptureType.class, Integer.class) {
            {
                addConstant("Standard", SceneCaptureType.STANDARD);
                addConstant("Landscape", SceneCaptureType.LANDSCAPE);
                addConstant("Portrait", SceneCaptureType.PORTRAIT);
                addConstant("NightScene", SceneCaptureType.NIGHT_SCENE);
            }
        });
    }

    /**
     * With the constructor private, no instances exist; the class is used only for its constants
     * and registration.
     */
    private SceneCaptureType() {
    }
}
