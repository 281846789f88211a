/*
 * Defines image flag constants as distinct powers of two, so they can be combined with bitwise OR
 * and tested with AND. The static block registers each one with EnumBase under a display name so
 * values can be mapped to names. Those registered names and values must stay in step with the int
 * fields; none is 0 and sets no bit.
 */
package com.belvovio.viewer.internal.imaging.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class ImageFlags extends EnumBase {
    public static final int none = 0;
    public static final int scalable = 1;
    public static final int hasAlpha = 2;
    public static final int hasTranslucent = 4;
    public static final int partiallyScalable = 8;
    public static final int colorSpaceRgb = 16;
    public static final int colorSpaceCmyk = 32;
    public static final int colorSpaceGray = 64;
    public static final int colorSpaceYcbcr = 128;
    public static final int colorSpaceYcck = 256;
    /**
     * The jump from 256 to 4096 leaves the bits 512 to 2048 unassigned. A combined value such as
     * hasAlpha | colorSpaceRgb is 2 + 16 = 18.
     */
    public static final int hasRealDpi = 4096;
    public static final int hasRealPixelSize = 8192;
    public static final int readOnly = 65536;
    public static final int caching = 131072;

    static {
        // Runs once when the class is loaded, passing values as Long and listing names
        // alphabetically rather than by value.
        EnumBase.register(new EnumBase.EnumMember(ImageFlags.class, Integer.class) {
            {
                this.addConstant("Caching", Long.valueOf(131072L));
                this.addConstant("ColorSpaceCmyk", Long.valueOf(32L));
                this.addConstant("ColorSpaceGray", Long.valueOf(64L));
                this.addConstant("ColorSpaceRgb", Long.valueOf(16L));
                this.addConstant("ColorSpaceYcbcr", Long.valueOf(128L));
                this.addConstant("ColorSpaceYcck", Long.valueOf(256L));
                this.addConstant("HasAlpha", Long.valueOf(2L));
                this.addConstant("HasRealDpi", Long.valueOf(4096L));
                this.addConstant("HasRealPixelSize", Long.valueOf(8192L));
                this.addConstant("HasTranslucent", Long.valueOf(4L));
                this.addConstant("None", Long.valueOf(0L));
                this.addConstant("PartiallyScalable", Long.valueOf(8L));
                this.addConstant("ReadOnly", Long.valueOf(65536L));
                this.addConstant("Scalable", Long.valueOf(1L));
            }
        });
    }
}
