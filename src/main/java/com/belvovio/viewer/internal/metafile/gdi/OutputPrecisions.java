/*
 * Defines ten output precision codes as byte constants and registers a plain table labeling each
 * with a short name during class initialization.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class OutputPrecisions extends EnumBase
{
    private OutputPrecisions()
    {
    }

    public static final byte DefaultPrecision = 0;
    
    /**
     * Codes run 0 and 1, skip 2, then continue from 3 through 10, so the value 2 has no constant
     * and no label here.
     */
    public static final byte StringPrecision = 1;
    
    public static final byte StrokePrecision = 3;
    
    public static final byte TtPrecision = 4;
    
    public static final byte DevicePrecision = 5;
    
    public static final byte RasterPrecision = 6;
    
    public static final byte TtOnlyPrecision = 7;
    
    public static final byte OutlinePrecision = 8;
    
    public static final byte ScreenOutlinePrecision = 9;
    
    public static final byte PsOnlyPrecision = 10;

    private final static class OutputPrecisionValues extends PlainEnumInfo
    {
        OutputPrecisionValues()
        {
            // Byte.class matches the field type, and every value lies within 0 to 10, inside the
            // signed byte range, so none needs a negative form.
            super(OutputPrecisions.class, Byte.class);
            addConstant("Default", DefaultPrecision);
            addConstant("String", StringPrecision);
            addConstant("Stroke", StrokePrecision);
            addConstant("Tt", TtPrecision);
            addConstant("Device", DevicePrecision);
            addConstant("Raster", RasterPrecision);
            addConstant("TtOnly", TtOnlyPrecision);
            addConstant("Outline", OutlinePrecision);
            addConstant("ScreenOutline", ScreenOutlinePrecision);
            addConstant("PsOnly", PsOnlyPrecision);
        }
    }

    static
    {
        EnumBase.register(new OutputPrecisionValues());
    }
}
