/*
 * Holds the scene-capture codes 0 to 3 as int constants and registers each under a display name.
 */
package com.belvovio.viewer.internal.c.a.i.internal.exif;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class SceneCaptureType extends EnumBase {
    public static final int STANDARD = 0;
    public static final int LANDSCAPE = 1;
    public static final int PORTRAIT = 2;
    public static final int NIGHT_SCENE = 3;

    static {
        // The registered values must track the fields above.
        register(new PlainEnumInfo(SceneCaptureType.class, Integer.class) {{
            addConstant("Standard", 0);
            addConstant("Landscape", 1);
            addConstant("Portrait", 2);
            addConstant("NightScene", 3);
        }});
    }

    private SceneCaptureType() {
    }
}
