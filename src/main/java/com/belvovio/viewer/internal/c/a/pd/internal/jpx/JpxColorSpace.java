package com.belvovio.viewer.internal.c.a.pd.internal.jpx;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * <p>Constants for JPX (JPEG2000) color spaces.</p>
 *
 */
final class JpxColorSpace extends EnumBase {
    /**
     * <p>Constant for bi-level color space.</p>
     */
    public static final int BI_LEVEL = 0;

    /**
     * <p>Constant for YCbCr (1) color space.</p>
     */
    public static final int YCBCR1 = 1;

    /**
     * <p>Constant for YCbCr (2) color space.</p>
     */
    public static final int YCBCR2 = 3;

    /**
     * <p>Constant for YCbCr (3) color space.</p>
     */
    public static final int YCBCR3 = 4;

    /**
     * <p>Constant for PhotoYCC color space.</p>
     */
    public static final int PHOTO_YCC = 9;

    /**
     * <p>Constant for CMY color space.</p>
     */
    public static final int CMY = 11;

    /**
     * <p>Constant for CMYK color space.</p>
     */
    public static final int CMYK = 12;

    /**
     * <p>Constant for YCCK color space.</p>
     */
    public static final int YCCK = 13;

    /**
     * <p>Constant for CIE Lab color space.</p>
     */
    public static final int CIE_LAB = 14;


    /**
     * <p>Constant for standard RGB (sRGB) color space.</p>
     */
    public static final int SRGB = 16;

    /**
     * <p>Constant for gray scale color space.</p>
     */
    public static final int GRAYSCALE = 17;

    /**
     * <p>Constant for the second bi-level color space.</p>
     */
    public static final int BI_LEVEL2 = 18;

    /**
     * <p>Constant for CIE Jab color space.</p>
     */
    public static final int CIE_JAB = 19;

    /**
     * <p>Constant for e-sRGB color space.</p>
     */
    public static final int CIS_ESRGB = 20;

    /**
     * <p>Constant for ROMM-RGB color space.</p>
     */
    public static final int ROMM_RGB = 21;

    /**
     * <p>Constant for sRGB-based YCbCr color space.</p>
     */
    public static final int SRGB_YCBCR = 22;

    /**
     * <p>Constant for YPbPr 1125 color space.</p>
     */
    public static final int YPBPR_1125 = 23;

    /**
     * <p>Constant for YPbPr 1250 color space.</p>
     */
    public static final int YPBPR_1250 = 24;

    static {

        // Registers each constant by name with EnumBase, typed Integer. The values are not
        // contiguous (2, 5 to 8, 10 and 15 are absent), so they do not form a dense index range. A
        // new constant needs its own add call here.
        EnumBase.register(new EnumBuilder(JpxColorSpace.class, Integer.class) {
            {
                add("jpxCSBiLevel", BI_LEVEL);
                add("jpxCSYCbCr1", YCBCR1);
                add("jpxCSYCbCr2", YCBCR2);
                add("jpxCSYCBCr3", YCBCR3);
                add("jpxCSPhotoYCC", PHOTO_YCC);
                add("jpxCSCMY", CMY);
                add("jpxCSCMYK", CMYK);
                add("jpxCSYCCK", YCCK);
                add("jpxCSCIELab", CIE_LAB);
                add("jpxCSsRGB", SRGB);
                add("jpxCSGrayscale", GRAYSCALE);
                add("jpxCSBiLevel2", BI_LEVEL2);
                add("jpxCSCIEJab", CIE_JAB);
                add("jpxCSCISesRGB", CIS_ESRGB);
                add("jpxCSROMMRGB", ROMM_RGB);
                add("jpxCSsRGBYCbCr", SRGB_YCBCR);
                add("jpxCSYPbPr1125", YPBPR_1125);
                add("jpxCSYPbPr1250", YPBPR_1250);
            }
        });
    }

    /**
     * Never instantiated; only the int constants are used. They are compile-time constants, so
     * reading one such as SRGB is inlined and does not run the static block. Registration happens
     * only when the class itself is initialized.
     */
    private JpxColorSpace() {

    }
}
