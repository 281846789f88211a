/*
 * Declares the annotation flag bits as distinct powers of two that can be ORed into one integer,
 * and registers each under a display name through a flags-style binder.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
final class AnnotationFlags extends EnumBase{

    /**
     * The constants run from 1 to 512, one bit each, so any combination fits in the low ten bits.
     * For example, PRINT | READ_ONLY is 4 + 64 = 68.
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

    private AnnotationFlags() {
    }

    static {
        // Runs once, when the class is initialized.
        register(new AnnotationFlagBinder());
    }

    /**
     * Pairs each bit with its name, with Integer as the underlying value type.
     */
    private static final class AnnotationFlagBinder extends FlagsEnumInfo {
        AnnotationFlagBinder() {
            super(AnnotationFlags.class, Integer.class);
            addConstant("Invisible", INVISIBLE);
            addConstant("Hidden", HIDDEN);
            addConstant("Print", PRINT);
            addConstant("NoZoom", NO_ZOOM);
            addConstant("NoRotate", NO_ROTATE);
            addConstant("NoView", NO_VIEW);
            addConstant("ReadOnly", READ_ONLY);
            addConstant("Locked", LOCKED);
            addConstant("ToggleNoView", TOGGLE_NO_VIEW);
            addConstant("LockedContent", LOCKED_CONTENT);
        }
    }
}
