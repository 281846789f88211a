/*
 * Declares image format identifiers as single-bit long flags, so several formats can be combined
 * with bitwise OR and tested with AND. For example, JPEG | PNG is 8 | 16 = 24. When the class
 * loads, the static block registers each value with EnumBase under its display name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;

@FlagsAttribute
public final class ImageFormatFlags extends EnumBase {
    public static final long UNDEFINED = 0;

    public static final long CUSTOM = 1 << 0;

    public static final long BMP = 1 << 1;

    public static final long GIF = 1 << 2;

    public static final long JPEG = 1 << 3;

    public static final long PNG = 1 << 4;

    public static final long TIFF = 1 << 5;

    public static final long PSD = 1 << 6;

    public static final long DXF = 1 << 7;

    public static final long DWG = 1 << 8;

    /**
     * The constructor is private, so the class is never instantiated and serves only as a holder
     * of constants.
     */
    private ImageFormatFlags() {
    }

    static {
        Class<?> valueType = Long.class;
        register(new EnumTypeInfo(ImageFormatFlags.class, valueType) {
            {
                addMember("Undefined", UNDEFINED);
                addMember("Custom", CUSTOM);
                addMember("Bmp", BMP);
                addMember("Gif", GIF);
                addMember("Jpeg", JPEG);
                addMember("Png", PNG);
                addMember("Tiff", TIFF);
                addMember("Psd", PSD);
                addMember("Dxf", DXF);
                addMember("Dwg", DWG);
            }
        });
    }
}
