/*
 * Declares image feature bits as int constants and, when the class loads, registers the same names
 * and values with EnumBase as a flags enumeration. Apart from NONE each value is a distinct power
 * of two, so features combine by bitwise OR: SCALABLE | HAS_ALPHA | COLOR_SPACE_RGB is 1 + 2 + 16
 * = 19.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging4;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumMarker;

@EnumMarker
public final class ImageFeatures {
    public static final int CACHING = 131072;
    public static final int COLOR_SPACE_CMYK = 32;
    public static final int COLOR_SPACE_GRAY = 64;
    public static final int COLOR_SPACE_RGB = 16;
    public static final int COLOR_SPACE_YCBCR = 128;
    public static final int COLOR_SPACE_YCCK = 256;
    public static final int HAS_ALPHA = 2;
    public static final int HAS_REAL_DPI = 4096;
    public static final int HAS_REAL_PIXEL_SIZE = 8192;
    public static final int HAS_TRANSLUCENT = 4;
    /**
     * Being zero, NONE can't be tested with bitwise AND, since flags & NONE is 0 for any flags;
     * compare the whole value with it instead.
     */
    public static final int NONE = 0;
    public static final int PARTIALLY_SCALABLE = 8;
    public static final int READ_ONLY = 65536;
    public static final int SCALABLE = 1;

    static {
        // The registered values repeat the int fields above and must be changed together with
        // them.
        EnumBase.register(new EnumBase.FlagsEnumBuilder(ImageFeatures.class, Integer.class) {
            {
                addConstant("Caching", 131072L);
                addConstant("ColorSpaceCmyk", 32L);
                addConstant("ColorSpaceGray", 64L);
                addConstant("ColorSpaceRgb", 16L);
                addConstant("ColorSpaceYcbcr", 128L);
                addConstant("ColorSpaceYcck", 256L);
                addConstant("HasAlpha", 2L);
                addConstant("HasRealDpi", 4096L);
                addConstant("HasRealPixelSize", 8192L);
                addConstant("HasTranslucent", 4L);
                addConstant("None", 0L);
                addConstant("PartiallyScalable", 8L);
                addConstant("ReadOnly", 65536L);
                addConstant("Scalable", 1L);
            }
        });
    }
}
