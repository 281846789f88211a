/*
 * Lists bitmap compression codes as int constants and, when the class initializes, passes
 * EnumBase.register a plain table that labels each code with a BI_ name rather than with its field
 * name.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class BitmapCompressions extends EnumBase
{
    private BitmapCompressions()
    {
    }

    public static final int RgbCompression = 0;
    
    public static final int Rle8Compression = 1;
    
    public static final int Rle4Compression = 2;
    
    public static final int BitfieldsCompression = 3;
    
    public static final int JpegCompression = 4;
    
    public static final int PngCompression = 5;
    
    /**
     * Codes jump from 5 to 11, and no constant takes 6 through 10, so a value in that range has no
     * entry in the table.
     */
    public static final int CmykCompression = 11;
    
    public static final int CmykRle8Compression = 12;
    
    public static final int CmykRle4Compression = 13;

    private final static class BitmapCompressionValues extends PlainEnumInfo
    {
        BitmapCompressionValues()
        {
            super(BitmapCompressions.class, Integer.class);
            addConstant("BI_RGB", RgbCompression);
            addConstant("BI_RLE8", Rle8Compression);
            addConstant("BI_RLE4", Rle4Compression);
            addConstant("BI_BITFIELDS", BitfieldsCompression);
            addConstant("BI_JPEG", JpegCompression);
            addConstant("BI_PNG", PngCompression);
            addConstant("BI_CMYK", CmykCompression);
            addConstant("BI_CMYKRLE8", CmykRle8Compression);
            addConstant("BI_CMYKRLE4", CmykRle4Compression);
        }
    }

    static
    {
        EnumBase.register(new BitmapCompressionValues());
    }
}
