package com.belvovio.viewer.internal.c.a.pd.internal.svg2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * The image kinds are plain int codes, registered with EnumBase so each code has a name. The
 * private constructor prevents instances.
 */
public final class ImageFormat2 extends EnumBase {

    public final static int JPEG = 0;

    //
    // Summary:
    //     Represents a PNG image format.
    public final static int PNG = 1;

    //
    // Summary:
    //     Represents a BMP image format.
    public final static int BMP = 2;

    //
    // Summary:
    //     Represents a GIF image format.
    public final static int GIF = 3;

    //
    // Summary:
    //     Represents a TIFF image format.
    public final static int TIFF = 4;

    //
    // Summary:
    //     Represents an unknown image format.
    public final static int UNKNOWN = 5;

    static {
        // Registration runs once, when the class loads. Each name maps to its code, so "Png" pairs
        // with 1 and "Unknown" with 5.
        EnumBase.register(new EnumBase.EnumBuilder(ImageFormat2.class, Integer.class) {{
            addValue("Jpeg", JPEG);
            addValue("Png", PNG);
            addValue("Bmp", BMP);
            addValue("Gif", GIF);
            addValue("Tiff", TIFF);
            addValue("Unknown", UNKNOWN);

        }
        });
    }

    private ImageFormat2() {
    }
}
