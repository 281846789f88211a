/*
 * Declares image format feature bit flags as int constants and registers them with EnumBase by
 * display name, so a format's features are one int built with OR. Scaling and transparency use the
 * lowest bits, and the five color-space flags take 16 through 256. The real DPI and pixel size
 * flags take 4096 and 8192, and READ_ONLY and CACHING take 65536 and 131072.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class FormatFeatures extends EnumBase {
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
     * NONE is zero, so it is registered as a named constant but a test with AND never finds it
     * set; SCALABLE | HAS_ALPHA | COLOR_SPACE_RGB is 1 + 2 + 16 = 19.
     */
    public static final int NONE = 0;
    public static final int PARTIALLY_SCALABLE = 8;
    public static final int READ_ONLY = 65536;
    public static final int SCALABLE = 1;

    static {
        EnumBase.register(new EnumBase.FlagsEnumInfo(FormatFeatures.class, Integer.class) {
            {
                addConstant("Caching", (long) CACHING);
                addConstant("ColorSpaceCmyk", (long) COLOR_SPACE_CMYK);
                addConstant("ColorSpaceGray", (long) COLOR_SPACE_GRAY);
                addConstant("ColorSpaceRgb", (long) COLOR_SPACE_RGB);
                addConstant("ColorSpaceYcbcr", (long) COLOR_SPACE_YCBCR);
                addConstant("ColorSpaceYcck", (long) COLOR_SPACE_YCCK);
                addConstant("HasAlpha", (long) HAS_ALPHA);
                addConstant("HasRealDpi", (long) HAS_REAL_DPI);
                addConstant("HasRealPixelSize", (long) HAS_REAL_PIXEL_SIZE);
                addConstant("HasTranslucent", (long) HAS_TRANSLUCENT);
                addConstant("None", (long) NONE);
                addConstant("PartiallyScalable", (long) PARTIALLY_SCALABLE);
                addConstant("ReadOnly", (long) READ_ONLY);
                addConstant("Scalable", (long) SCALABLE);
            }
        });
    }
}
