/*
 * Defines integer codes for JPEG color spaces: grayscale (0), YCbCr (1), CMYK (2), YCCK (3) and
 * RGB (4). It registers a name for each with EnumBase once, when the class is initialized, and its
 * private constructor leaves it a holder of constants only.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class JpegColorSpace extends EnumBase {
    public static final int GRAYSCALE = 0;
    
    public static final int YCBCR = 1;
    
    public static final int CMYK = 2;
    
    public static final int YCCK = 3;
    
    public static final int RGB = 4;
    
    private JpegColorSpace() { }
    
    static {
        EnumBase.register(new JpegColorSpaceInfo());
    }
    
    private static final class JpegColorSpaceInfo extends EnumBase.ConstantEnumBuilder {
        JpegColorSpaceInfo() {
            super(JpegColorSpace.class, Integer.class);
            addConstant("Grayscale", JpegColorSpace.GRAYSCALE);
            addConstant("YCbCr", JpegColorSpace.YCBCR);
            addConstant("Cmyk", JpegColorSpace.CMYK);
            addConstant("Ycck", JpegColorSpace.YCCK);
            addConstant("Rgb", JpegColorSpace.RGB);
        }
    }
}
