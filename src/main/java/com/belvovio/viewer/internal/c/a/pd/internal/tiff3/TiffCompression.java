/*
 * Lists twenty-four compression codes as int constants and registers each name with its value
 * through a nested builder during static initialization. Values run from 1 to 34712 and are all
 * distinct, so each registered name maps to exactly one code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class TiffCompression extends EnumBase {
    public static final int None = 1;
    public static final int CcittRle = 2;
    public static final int CcittFax3 = 3;
    public static final int CcittFax4 = 4;
    public static final int Lzw = 5;
    public static final int Ojpeg = 6;
    public static final int Jpeg = 7;
    public static final int Next = 32766;
    public static final int CcittRleW = 32771;
    public static final int Packbits = 32773;
    public static final int Thunderscan = 32809;
    public static final int It8Ctpad = 32895;
    public static final int It8Lw = 32896;
    public static final int It8Mp = 32897;
    public static final int It8Bl = 32898;
    public static final int PixarFilm = 32908;
    public static final int PixarLog = 32909;
    public static final int Deflate = 32946;
    /**
     * AdobeDeflate is 8, placed after Deflate rather than with the small codes, and it is
     * registered in that same position below.
     */
    public static final int AdobeDeflate = 8;
    public static final int Dcs = 32947;
    public static final int Jbig = 34661;
    public static final int Sgilog = 34676;
    public static final int Sgilog24 = 34677;
    public static final int Jp2000 = 34712;

    static {
        register(new CompressionValues());
    }

    private TiffCompression() {
    }

    private static final class CompressionValues extends ConstantEnumBuilder {
        CompressionValues() {
            // The values are passed as long literals while Integer.class is given as the constant
            // type; every value here is within int range.
            super(TiffCompression.class, Integer.class);
            addConstant("None", 1L);
            addConstant("CcittRle", 2L);
            addConstant("CcittFax3", 3L);
            addConstant("CcittFax4", 4L);
            addConstant("Lzw", 5L);
            addConstant("Ojpeg", 6L);
            addConstant("Jpeg", 7L);
            addConstant("Next", 32766L);
            addConstant("CcittRleW", 32771L);
            addConstant("Packbits", 32773L);
            addConstant("Thunderscan", 32809L);
            addConstant("It8Ctpad", 32895L);
            addConstant("It8Lw", 32896L);
            addConstant("It8Mp", 32897L);
            addConstant("It8Bl", 32898L);
            addConstant("PixarFilm", 32908L);
            addConstant("PixarLog", 32909L);
            addConstant("Deflate", 32946L);
            addConstant("AdobeDeflate", 8L);
            addConstant("Dcs", 32947L);
            addConstant("Jbig", 34661L);
            addConstant("Sgilog", 34676L);
            addConstant("Sgilog24", 34677L);
            addConstant("Jp2000", 34712L);
        }
    }
}
