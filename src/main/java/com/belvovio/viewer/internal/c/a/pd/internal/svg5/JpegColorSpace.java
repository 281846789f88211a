package com.belvovio.viewer.internal.c.a.pd.internal.svg5;

/// <summary>
/// Specifies the color space of a JPEG data stream.
/// </summary>
public final class JpegColorSpace extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
    /// <summary>
    /// Grayscale color space.
    /// </summary>
    public static final int Grayscale = 0;
    /// <summary>
    /// YCbCr color space.
    /// </summary>
    public static final int YCbCr = 1;
    /// <summary>
    /// CMYK color space.
    /// </summary>
    public static final int Cmyk = 2;
    /// <summary>
    /// YCCK color space.
    /// </summary>
    public static final int Ycck = 3;
    /// <summary>
    /// RGB color space.
    /// </summary>
    public static final int Rgb = 4;

    static
    {
        // Runs once, when the class is initialized.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new JpegColorSpace.JpegColorSpaceInfo());
    }

    private JpegColorSpace()
    {
    }

    private static final class JpegColorSpaceInfo
        extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
    {
        JpegColorSpaceInfo()
        {
            super(JpegColorSpace.class, Integer.class);
            // The names and values here must stay identical to the int constants above, from
            // Grayscale 0 to Rgb 4; update both together.
            this.addConstant("Grayscale", 0L);
            this.addConstant("YCbCr", 1L);
            this.addConstant("Cmyk", 2L);
            this.addConstant("Ycck", 3L);
            this.addConstant("Rgb", 4L);
        }
    }
}
