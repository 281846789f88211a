/*
 * Local codes 0 to 15, each naming an encoding together with a color layout, registered with
 * EnumBase under the names in the descriptor. They form a consecutive sequence and are not the
 * values of the TIFF Compression tag. For example, 5 here is CCITT Fax 3 while TIFF uses 5 for
 * LZW, so these numbers cannot be copied into that tag as they are. Each constant and its
 * addConstant entry must keep the same number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tiff3;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class Compression extends EnumBase
{
           
    
    public static final int DEFAULT /* Default */ = 0;
           
    
    public static final int TIFF_LZW_BW /* TiffLzwBw */ = 1;
           
    
    public static final int TIFF_LZW_RGB /* TiffLzwRgb */ = 2;
           
    
    public static final int TIFF_LZW_RGBA /* TiffLzwRgba */ = 3;
           
    
    public static final int TIFF_LZW_CMYK /* TiffLzwCmyk */ = 4;
           
    
    /**
     * The two CCITT fax codes (5 and 6) and the RLE code (10) carry no color suffix, unlike the
     * LZW, deflate, JPEG and uncompressed entries.
     */
    public static final int TIFF_CCITT_FAX3 /* TiffCcittFax3 */ = 5;
           
    
    public static final int TIFF_CCITT_FAX4 /* TiffCcittFax4 */ = 6;
           
    
    public static final int TIFF_DEFLATE_BW /* TiffDeflateBw */ = 7;
           
    
    public static final int TIFF_DEFLATE_RGB /* TiffDeflateRgb */ = 8;
           
    
    public static final int TIFF_DEFLATE_RGBA /* TiffDeflateRgba */ = 9;
           
    
    public static final int TIFF_CCIT_RLE /* TiffCcitRle */ = 10;
           
    
    /**
     * JPEG has only RGB and YCbCr variants and no RGBA one, while LZW, deflate and uncompressed
     * each have an RGBA entry.
     */
    public static final int TIFF_JPEG_RGB /* TiffJpegRgb */ = 11;
           
    
    public static final int TIFF_JPEG_Y_CBCR /* TiffJpegYCbCr */ = 12;
           
    
    public static final int TIFF_NO_COMPRESSION_BW /* TiffNoCompressionBw */ = 13;
           
    
    public static final int TIFF_NO_COMPRESSION_RGB /* TiffNoCompressionRgb */ = 14;
           
    
    public static final int TIFF_NO_COMPRESSION_RGBA /* TiffNoCompressionRgba */ = 15;

    /**
     * Private, so no instances exist. Reading a constant such as TIFF_LZW_RGB compiles to its
     * literal value and does not initialize this class, so the static registration runs only when
     * the class is initialized some other way.
     */
    private Compression()  { }
    
    static { EnumBase.register(new CompressionDescriptor()); }
         
    private static final class CompressionDescriptor extends EnumBase.ConstantEnumBuilder
    {
        CompressionDescriptor() 
        {
            super(Compression.class, Integer.class);
            
            addConstant("Default",  0L);
            addConstant("TiffLzwBw",  1L);
            addConstant("TiffLzwRgb",  2L);
            addConstant("TiffLzwRgba",  3L);
            addConstant("TiffLzwCmyk",  4L);
            addConstant("TiffCcittFax3",  5L);
            addConstant("TiffCcittFax4",  6L);
            addConstant("TiffDeflateBw",  7L);
            addConstant("TiffDeflateRgb",  8L);
            addConstant("TiffDeflateRgba",  9L);
            addConstant("TiffCcitRle",  10L);
            addConstant("TiffJpegRgb",  11L);
            addConstant("TiffJpegYCbCr",  12L);
            addConstant("TiffNoCompressionBw",  13L);
            addConstant("TiffNoCompressionRgb",  14L);
            addConstant("TiffNoCompressionRgba",  15L);
        }
    }
}
