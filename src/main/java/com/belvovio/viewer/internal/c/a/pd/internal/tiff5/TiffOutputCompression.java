package com.belvovio.viewer.internal.c.a.pd.internal.tiff5;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * An output setting numbered from 0, not a TIFF Compression tag code. TiffCcitRle (8) is therefore
 * unrelated to TiffCompression.AdobeDeflate (8), and values must never be passed between the two
 * types.
 */
public final class TiffOutputCompression extends EnumBase
{
    /**
     * Uncompressed octets
     */
    public static final int Default = 0;

    /**
     * LZW compression for Bilevel (black and white) images
     */
    public static final int TiffLzwBW = 1;

    /**
     * LZW compression for RGB colors 
     */
    public static final int TiffLzwRGB = 2;

    /**
     *  LZW compression for RGBA colors (A = Alpha channel for transparent data) 
     */
    public static final int TiffLzwRGBA = 3;

    /**
     *  CCITT T.4 bi-level encoding (Modified Huffman) (Class F)
     */
    public static final int TiffCcittFax3 = 4;

    /**
     *  CCITT T.6 bi-level encoding (Facsimile compatible) (Class F) 
     */
    public static final int TiffCcittFax4 = 5;

    /**
     *  ZIP compression for Bilevel (black and white) images 
     */
    public static final int TiffDeflateBW = 6;

    /**
     *  ZIP compression for RGB colors 
     */
    public static final int TiffDeflateRGB = 7;

    /**
     *  CCITT RLE bi-level encoding (Modified Huffman)
     */
    public static final int TiffCcitRle = 8;

    /**
     *  JPEG compression for RGB colors 
     */
    public static final int TiffJpegRGB = 9;

    /**
     *  JPEG compression for YCbCr colors 
     */
    public static final int TiffJpegYCBCR = 10;

    /**
     *  Uncompressed raw data for Bilevel (black and white) images 
     */
    public static final int TiffNoCompressionBW = 11;

    /**
     *  Uncompressed raw data for colors 
     */
    public static final int TiffNoCompressionRGB = 12;

    /**
     *  Uncompressed raw data for colors (with alpha channel)  
     */
    public static final int TiffNoCompressionRGBA = 13;

    /**
     * Private constructor.
     */
    private TiffOutputCompression()
    {
    }

    static
    {
        // Registered names and values must match the int fields. The sequence runs from 0 to 13
        // with no gaps.
        EnumBase.register(new EnumBase.EnumBuilder(TiffOutputCompression.class, Integer.class) {{
            addConstant("Default", 0l);
            addConstant("TiffLzwBW", 1l);
            addConstant("TiffLzwRGB", 2l);
            addConstant("TiffLzwRGBA", 3l);
            addConstant("TiffCcittFax3", 4l);
            addConstant("TiffCcittFax4", 5l);
            addConstant("TiffDeflateBW", 6l);
            addConstant("TiffDeflateRGB", 7l);
            addConstant("TiffCcitRle", 8l);
            addConstant("TiffJpegRGB", 9l);
            addConstant("TiffJpegYCBCR", 10l);
            addConstant("TiffNoCompressionBW", 11l);
            addConstant("TiffNoCompressionRGB", 12l);
            addConstant("TiffNoCompressionRGBA", 13l);
        }});
    }
}
