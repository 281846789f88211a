package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Enumerates image types.
 */
public final class ImageType extends EnumBase {
/**
 *  Undefined image type.
*/
    public static final int Unknown = 0;
/**
 *  BMP image type.
*/
    public static final int Bmp = 1;
/**
 *  EMF image type.
*/
    public static final int Emf = 2;
/**
 *  GIF image type.
*/
    public static final int Gif = 3;
/**
 *  Icon image type.
*/
    public static final int Icon = 4;
/**
 *  JPEG image type.
*/
    public static final int Jpeg = 5;
/**
 *  PNG image type.
*/
    public static final int Png = 6;
/**
 *  TIFF image type.
*/
    public static final int Tiff = 7;
/**
 *  WMF image type.
*/
    public static final int Wmf = 8;

    static {
        // Names and values must match the constants above. Unknown is 0, so an int field never
        // assigned reads as Unknown.
        register(new EnumBuilder(ImageType.class, Integer.class) {{
            addMember("Unknown", 0L);
            addMember("Bmp", 1L);
            addMember("Emf", 2L);
            addMember("Gif", 3L);
            addMember("Icon", 4L);
            addMember("Jpeg", 5L);
            addMember("Png", 6L);
            addMember("Tiff", 7L);
            addMember("Wmf", 8L);
        }});
    }

    private ImageType() {
    }
}
