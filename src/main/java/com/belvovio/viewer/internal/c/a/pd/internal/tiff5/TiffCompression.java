package com.belvovio.viewer.internal.c.a.pd.internal.tiff5;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Compression scheme used on the image data.
 */
public final class TiffCompression extends EnumBase
{
    /**
     * Dump mode.
     */
    public static final int None = 1;

    /**
     * CCITT modified Huffman RLE.
     */
    public static final int CcittRle = 2;

    /**
     * CCITT Group 3 fax encoding.
     */
    public static final int CcittFax3 = 3;

    /**
     * CCITT Group 4 fax encoding.
     */
    public static final int CcittFax4 = 4;

    /**
     * Lempel-Ziv and Welch.
     */
    public static final int Lzw = 5;

    /**
     * 6.0 JPEG (Old).
     */
    public static final int Ojpeg = 6;

    /**
     * Jpeg(New).
     */
    public static final int Jpeg = 7;

    /**
     * NeXT 2-bit RLE.
     */
    public static final int Next = 32766;

    /**
     * #1 w/ word alignment.
     */
    public static final int CcittRleW = 32771;

    /**
     * Macintosh RLE.
     */
    public static final int Packbits = 32773;

    /**
     * ThunderScan RLE.
     */
    public static final int Thunderscan = 32809;

    /**
     * Reserved for IT8 CT codec.
     */
    public static final int It8Ctpad = 32895;

    /**
     * Reserved for IT8 linework codec.
     */
    public static final int It8Lw = 32896;

    /**
     * Reserved for IT8 monochrome picture codec.
     */
    public static final int It8Mp = 32897;

    /**
     * Reserved for IT8 binary line art codec.
     */
    public static final int It8Bl = 32898;

    /**
     * Pixar companded 11 bit ZIP.
     */
    public static final int PixarFilm = 32908;

    /**
     * Pixar companded 10 bit LZW.
     */
    public static final int PixarLog = 32909;

    /**
     * Deflate compression.
     */
    public static final int Deflate = 32946;

    /**
     * Deflate compression.
     */
    public static final int AdobeDeflate = 8;

    /**
     * Kodak DCS encoding.
     */
    public static final int Dcs = 32947;

    /**
     * ISO JBIG.
     */
    public static final int Jbig = 34661;

    /**
     * SGI Log Luminance RLE.
     */
    public static final int Sgilog = 34676;

    /**
     * SGI Log 24-bit packed.
     */
    public static final int Sgilog24 = 34677;

    /**
     * Jp2000.
     */
    public static final int Jp2000 = 34712;

    /**
     * Private constructor.
     */
    private TiffCompression()
    {
    }

    /**
     * Registers each constant's name and value with EnumBase for conversion to and from text.
     * Every entry must match the int field of the same name, and a new constant needs a line here
     * too. The numbers are the TIFF Compression tag codes defined by the TIFF standard, so they
     * are part of the file format and must stay unchanged.
     */
    static
    {
        EnumBase.register(new EnumBase.EnumBuilder(TiffCompression.class, Integer.class) {{
            addConstant("None", 1l);
            addConstant("CcittRle", 2l);
            addConstant("CcittFax3", 3l);
            addConstant("CcittFax4", 4l);
            addConstant("Lzw", 5l);
            addConstant("Ojpeg", 6l);
            addConstant("Jpeg", 7l);
            addConstant("Next", 32766l);
            addConstant("CcittRleW", 32771l);
            addConstant("Packbits", 32773l);
            addConstant("Thunderscan", 32809l);
            addConstant("It8Ctpad", 32895l);
            addConstant("It8Lw", 32896l);
            addConstant("It8Mp", 32897l);
            addConstant("It8Bl", 32898l);
            addConstant("PixarFilm", 32908l);
            addConstant("PixarLog", 32909l);
            addConstant("Deflate", 32946l);
            // AdobeDeflate (8) sits out of numeric order because registration follows field order,
            // not value.
            addConstant("AdobeDeflate", 8l);
            addConstant("Dcs", 32947l);
            addConstant("Jbig", 34661l);
            addConstant("Sgilog", 34676l);
            addConstant("Sgilog24", 34677l);
            addConstant("Jp2000", 34712l);
        }});
    }
}
