/*
 * Defines image format codes as long constants that are distinct powers of two, apart from
 * Undefined at zero, so each code sets exactly one bit. A static block registers a builder that
 * pairs every constant's name with its value. The private constructor means the class is never
 * instantiated and serves only as a holder of these constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Represents an image format.
 * This class cannot be inherited.
 */
@ConstantsAttribute
public final class ImageFormat2 extends EnumBase {
    /**
     * ImageFormat is undefined.
     */
    public static final long Undefined = 0;
    /**
     * Custom ImageFormat.
     */
    public static final long Custom = 1L;
    /**
     * Bmp ImageFormat.
     */
    public static final long Bmp = 2L;
    /**
     * Gif ImageFormat.
     */
    public static final long Gif = 4L;
    /**
     * Jpeg ImageFormat.
     */
    public static final long Jpeg = 8L;
    /**
     * Png ImageFormat.
     */
    public static final long Png = 16L;
    /**
     * Tiff ImageFormat.
     */
    public static final long Tiff = 32L;
    /**
     * Psd ImageFormat.
     */
    public static final long Psd = 64L;
    /**
     * Jpeg2000 ImageFormat.
     */
    public static final long Jpeg2000 = 512L;
    /**
     * Djvu ImageFormat.
     */
    public static final long Djvu = 1024L;
    /**
     * WebP ImageFormat.
     */
    public static final long Webp = 2048L;
    /**
     * EMF ImageFormat.
     */
    public static final long Emf = 4096L;
    /**
     * DICOM ImageFormat.
     */
    public static final long Dicom = 8192L;
    /**
     * SVG ImageFormat.
     */
    public static final long Svg = 16384L;
    /**
     * WMF ImageFormat.
     */
    public static final long Wmf = 32768L;
    /**
     * DNG ImageFormat.
     */
    public static final long Dng = 65536L;
    /**
     * ODG ImageFormat.
     */
    public static final long Odg = 131072L;
    /**
     * EPS ImageFormat.
     */
    public static final long Eps = 262144L;
    /**
     * CDR ImageFormat.
     */
    public static final long Cdr = 524288L;
    /**
     * CMX ImageFormat.
     */
    public static final long Cmx = 1048576L;
    /**
     * OTG ImageFormat.
     */
    public static final long Otg = 2097152L;
    /**
     * Html5 Canvas format.
     */
    public static final long Html5Canvas = 4194304L;
    /**
     * Animated PNG ImageFormat.
     */
    public static final long Apng = 8388608L;
    /**
     * TGA ImageFormat.
     */
    public static final long Tga = 16777216L;
    /**
     * DXF ImageFormat.
     */
    public static final long Dxf = 33554432L;

    static {
        // Runs once at class initialization; the values it reads are compile-time constants, so
        // they are already fixed when the builder is created.
        register(new ImageFormatType());
    }

    /**
     * No instance is ever created; callers use only the static fields.
     */
    private ImageFormat2() {
    }

    /**
     * Unlike the sibling enum classes, this builder extends EnumMember, and it gives Long as the
     * value type to match the long constants.
     */
    private static final class ImageFormatType extends EnumMember {
        ImageFormatType() {
            super(ImageFormat2.class, Long.class);
            // Each call pairs a name with the field of the same name; the call order does not
            // follow field order, since Eps is added after Html5Canvas.
            addConstant("Undefined", Undefined);
            addConstant("Custom", Custom);
            addConstant("Bmp", Bmp);
            addConstant("Gif", Gif);
            addConstant("Jpeg", Jpeg);
            addConstant("Png", Png);
            addConstant("Tiff", Tiff);
            // After Psd at 64, the next value is Jpeg2000 at 512, so the bits for 128 and 256 are
            // not assigned to any name here.
            addConstant("Psd", Psd);
            addConstant("Jpeg2000", Jpeg2000);
            addConstant("Djvu", Djvu);
            addConstant("Webp", Webp);
            addConstant("Emf", Emf);
            addConstant("Dicom", Dicom);
            addConstant("Svg", Svg);
            addConstant("Wmf", Wmf);
            addConstant("Dng", Dng);
            addConstant("Odg", Odg);
            addConstant("Cdr", Cdr);
            addConstant("Cmx", Cmx);
            addConstant("Otg", Otg);
            addConstant("Html5Canvas", Html5Canvas);
            addConstant("Eps", Eps);
            addConstant("Apng", Apng);
            addConstant("Tga", Tga);
            // Dxf is 1 shifted left by 25, which is 33554432, the largest value registered.
            addConstant("Dxf", Dxf);
        }
    }
}
