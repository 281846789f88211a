/*
 * Declares the annotation flag bits as integer constants and registers the same names and values
 * with EnumBase so they can be handled as a flags enumeration. Each value is a distinct power of
 * two, so flags combine with bitwise or: PRINT | NO_ZOOM | NO_ROTATE is 4 + 8 + 16 = 28.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
public final class AnnotationFlagSet extends EnumBase {
    static {
        EnumBase.register(new EnumBase.EnumDescriptor(AnnotationFlagSet.class, Integer.class) {
            {
                addValue("Invisible", 1L);
                addValue("Hidden", 2L);
                addValue("Print", 4L);
                addValue("NoZoom", 8L);
                addValue("NoRotate", 16L);
                addValue("NoView", 32L);
                addValue("ReadOnly", 64L);
                addValue("Locked", 128L);
                addValue("ToggleNoView", 256L);
                addValue("LockedContent", 512L);
            }
        });
    }

    /**
     * Each constant must stay equal to the value registered under the matching name in the static
     * block above.
     */
    public static final int INVISIBLE = 1;

    public static final int HIDDEN = 2;

    public static final int PRINT = 4;

    public static final int NO_ZOOM = 8;

    public static final int NO_ROTATE = 16;

    public static final int NO_VIEW = 32;

    public static final int READ_ONLY = 64;

    public static final int LOCKED = 128;

    public static final int TOGGLE_NO_VIEW = 256;

    public static final int LOCKED_CONTENT = 512;

    private AnnotationFlagSet() {
    }
}
