/*
 * Defines bit flags for an annotation's /F entry and registers their display names with EnumBase.
 * Each constant is a distinct power of two, so flags combine by addition or bitwise OR; for
 * example PRINT + NO_ZOOM gives 12.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;

@FlagsAttribute()
public final class AnnotationFlags extends EnumBase {
    public final static int INVISIBLE = 1;
    public final static int HIDDEN = 2;
    public final static int PRINT = 4;
    public final static int NO_ZOOM = 8;
    public final static int NO_ROTATE = 16;
    public final static int NO_VIEW = 32;
    public final static int READ_ONLY = 64;
    public final static int LOCKED = 128;
    public final static int TOGGLE_NO_VIEW = 256;
    public final static int LOCKED_CONTENT = 512;

    static {
        Class type = AnnotationFlags.class;
        // Registration runs once, when the class is first loaded, and pairs each name with its bit
        // value boxed as Integer.
        EnumBase.register(new EnumBase.EnumInfo(type, Integer.class) {
            {
                this.addValue("Invisible", INVISIBLE);
                this.addValue("Hidden", HIDDEN);
                this.addValue("Print", PRINT);
                this.addValue("NoZoom", NO_ZOOM);
                this.addValue("NoRotate", NO_ROTATE);
                this.addValue("NoView", NO_VIEW);
                this.addValue("ReadOnly", READ_ONLY);
                this.addValue("Locked", LOCKED);
                this.addValue("ToggleNoView", TOGGLE_NO_VIEW);
                this.addValue("LockedContent", LOCKED_CONTENT);
            }
        });
    }

    /**
     * No instances; the class only carries constants.
     */
    private AnnotationFlags() {
    }
}
