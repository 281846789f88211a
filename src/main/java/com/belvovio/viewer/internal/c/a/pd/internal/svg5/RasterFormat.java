/*
 * Holds integer codes for raster image formats, with Unknown (5) after the five concrete formats.
 * A nested builder registers the matching names and values with EnumBase. The names and values are
 * written twice, as fields and as builder entries, so any change must be made in both places.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svg5;

public final class RasterFormat extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
    public static final int Jpeg = 0;
    public static final int Png = 1;
    public static final int Bmp = 2;
    public static final int Gif = 3;
    public static final int Tiff = 4;
    public static final int Unknown = 5;

    static
    {
        // The fields are compile-time constants, so reading them does not initialize the class;
        // this registration runs only when the class is initialized another way.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new RasterFormat.RasterFormatInfo());
    }

    private RasterFormat()
    {
    }

    private static final class RasterFormatInfo extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
    {
        RasterFormatInfo()
        {
            super(RasterFormat.class, Integer.class);
            this.addConstant("Jpeg", 0L);
            this.addConstant("Png", 1L);
            this.addConstant("Bmp", 2L);
            this.addConstant("Gif", 3L);
            this.addConstant("Tiff", 4L);
            this.addConstant("Unknown", 5L);
        }
    }
}
