/*
 * Defines render quality codes 0 to 4 and an INVALID code of -1, each registered by name with
 * EnumBase when the class initializes; -1 stays outside the real range, so it cannot match any of
 * the other codes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.sync.EnumBase;

final class RenderQuality extends EnumBase {

    public static final int GDI_DEFAULT = 0;
    public static final int HIGH_SPEED = 1;
    public static final int HIGH_QUALITY = 2;
    public static final int NONE = 3;
    public static final int HALF = 4;
    public static final int INVALID = -1;

    static {
        EnumBase.register(new RenderQualityValues());
    }

    private static final class RenderQualityValues extends EnumBase.PlainEnumInfo {

        RenderQualityValues() {
            super(RenderQuality.class, Integer.class);

            addConstant("GdiDefault", 0L);
            addConstant("HighSpeed", 1L);
            addConstant("HighQuality", 2L);
            addConstant("None", 3L);
            addConstant("Half", 4L);
            addConstant("Invalid", -1L);
        }

    }

    private RenderQuality() {
    }

}
