/*
 * Lists colour-space identifiers as int constants. Each is a four-character code packed big-endian
 * into an int, as the hex in the comments shows. A static block registers every constant with
 * EnumBase under a camel-case name that differs from the Java field name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.icc;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * For example, 0x58595a20 is 88×2^24 + 89×2^16 + 90×2^8 + 32, which equals 1482250784, the value
 * of XYZ_DATA. Every value here is positive, so each fits in an int with no sign issues.
 */
public final class ColorSpaceType extends EnumBase {
    /**
     * 0x58595a20 'XYZ'
     */
    public static final int XYZ_DATA = 1482250784;
    /**
     * 0x4c616220 'Lab'
     */
    public static final int LAB_DATA = 1281450528;
    /**
     * 0x4c757620 'Luv'
     */
    public static final int LUV_DATA = 1282766368;
    /**
     * 0x59436272 'YCbr'
     */
    public static final int YCBCR_DATA = 1497588338;
    /**
     * 0x59787920 'Yxy '
     */
    public static final int YXY_DATA = 1501067552;
    /**
     * 0x52474220 'RGB'
     */
    public static final int RGB_DATA = 1380401696;
    /**
     * 0x47524159 'GRAY'
     */
    public static final int GRAY_DATA = 1196573017;
    /**
     * 0x48535620 'HSV '
     */
    public static final int HSV_DATA = 1213421088;
    /**
     * 0x484c5320 'HLS '
     */
    public static final int HLS_DATA = 1212961568;
    /**
     * 0x434D594B 'CMYK'
     */
    public static final int CMYK_DATA = 1129142603;
    /**
     * 0x434d5920 'CMY '
     */
    public static final int CMY_DATA = 1129142560;
    /**
     * generic 2 colour data
     */
    public static final int N2_COLOR_DATA = 843271250;
    /**
     * generic 3 colour data
     */
    public static final int N3_COLOR_DATA = 860048466;
    /**
     * generic 4 colour data
     */
    public static final int N4_COLOR_DATA = 876825682;
    /**
     * generic 5 colour data
     */
    public static final int N5_COLOR_DATA = 893602898;
    /**
     * generic 6 colour data
     */
    public static final int N6_COLOR_DATA = 910380114;
    /**
     * generic 7 colour data
     */
    public static final int N7_COLOR_DATA = 927157330;
    /**
     * generic 8 colour data
     */
    public static final int N8_COLOR_DATA = 943934546;
    /**
     * generic 9 colour data
     */
    public static final int N9_COLOR_DATA = 960711762;
    /**
     * generic 10 colour data
     */
    public static final int N10_COLOR_DATA = 1094929490;
    /**
     * generic 11 colour data
     */
    public static final int N11_COLOR_DATA = 1111706706;
    /**
     * generic 12 colour data
     */
    public static final int N12_COLOR_DATA = 1128483922;
    /**
     * generic 13 colour data
     */
    public static final int N13_COLOR_DATA = 1145261138;
    /**
     * generic 14 colour data
     */
    public static final int N14_COLOR_DATA = 1162038354;
    /**
     * generic 15 colour data
     */
    public static final int N15_COLOR_DATA = 1178815570;
    /**
     * 0x6e6d636c 'nmcl'
     */
    public static final int NAMED_DATA = 1852662636;
    /**
     * 0x3F3F3F3F '????'
     */
    public static final int UNKNOWN_DATA = 1061109567;

    /**
     * Private, because only the constants are used and instances are never created.
     */
    private ColorSpaceType() {
    }

    static {
        // Uses an anonymous ConstantEnumBuilder subclass whose instance initializer adds the
        // constants before the builder is registered.
        EnumBase
                .register(new EnumBase.ConstantEnumBuilder(ColorSpaceType.class,
                        Integer.class) {{
                    // Each int is widened to long; all values are positive, so the cast keeps them
                    // unchanged. The registered names, for example "XyzData", are what EnumBase
                    // lookups use, not the field names.
                    addConstant("XyzData", (long) (XYZ_DATA));
                    addConstant("LabData", (long) (LAB_DATA));
                    addConstant("LuvData", (long) (LUV_DATA));
                    addConstant("YCbCrData", (long) (YCBCR_DATA));
                    addConstant("YxyData", (long) (YXY_DATA));
                    addConstant("RgbData", (long) (RGB_DATA));
                    addConstant("GrayData", (long) (GRAY_DATA));
                    addConstant("HsvData", (long) (HSV_DATA));
                    addConstant("HlsData", (long) (HLS_DATA));
                    addConstant("CmykData", (long) (CMYK_DATA));
                    addConstant("CmyData", (long) (CMY_DATA));
                    addConstant("N2ColorData", (long) (N2_COLOR_DATA));
                    addConstant("N3ColorData", (long) (N3_COLOR_DATA));
                    addConstant("N4ColorData", (long) (N4_COLOR_DATA));
                    addConstant("N5ColorData", (long) (N5_COLOR_DATA));
                    addConstant("N6ColorData", (long) (N6_COLOR_DATA));
                    addConstant("N7ColorData", (long) (N7_COLOR_DATA));
                    addConstant("N8ColorData", (long) (N8_COLOR_DATA));
                    addConstant("N9ColorData", (long) (N9_COLOR_DATA));
                    addConstant("N10CcolorData", (long) (N10_COLOR_DATA));
                    addConstant("N11ColorData", (long) (N11_COLOR_DATA));
                    addConstant("N12ColorData", (long) (N12_COLOR_DATA));
                    addConstant("N13ColorData", (long) (N13_COLOR_DATA));
                    addConstant("N14ColorData", (long) (N14_COLOR_DATA));
                    addConstant("N15ColorData", (long) (N15_COLOR_DATA));
                    addConstant("NamedData", (long) (NAMED_DATA));
                    // The last entry; 0x3F3F3F3F evaluates to 1061109567.
                    addConstant("UnknownData", (long) (UNKNOWN_DATA));
                }});
    }
}
