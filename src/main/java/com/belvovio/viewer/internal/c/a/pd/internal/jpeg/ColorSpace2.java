package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Integer color-space codes registered with EnumBase. The private constructor keeps the class from
 * being instantiated, and JpegTileRenderer compares color types against RGB.
 */
public final class ColorSpace2 extends EnumBase {

    /**
     * The Grayscale JPEG color space
     */
    public static final int GRAYSCALE = 0;
    /**
     * The YCbCr (Y=luminance, Cb=blue chroma, Cr=red chroma) JPEG color space
     */
    public static final int YCBCR = 1;
    /**
     * The CMYK (i.e. consist out of Cyan,Magenta,Yellow and Black channels) JPEG color space
     */
    public static final int CMYK = 2;
    /**
     * The YCCK (Y=luminance, Cb=blue chroma, Cr=red chroma, K=Black) JPEG color space
     */
    public static final int YCCK = 3;
    /**
     * The RGB (i.e. consist out of Red,Green and Blue channels) JPEG color space
     */
    public static final int RGB = 4;

    static {
        EnumBase.register(new EnumBase.EnumBuilder(ColorSpace2.class, Integer.class) {
            {
                // These registered names are the ones tied to each value, for example "Ycck"
                // rather than "YCCK".
                addValue("Grayscale", GRAYSCALE);
                addValue("YCbCr", YCBCR);
                addValue("CMYK", CMYK);
                addValue("Ycck", YCCK);
                addValue("Rgb", RGB);

            }
        });
    };

    private ColorSpace2() {
    };
}
