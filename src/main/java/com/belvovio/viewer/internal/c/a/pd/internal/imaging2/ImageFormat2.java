/*
 * Integer constants for image formats, each also registered with EnumBase under its name and
 * value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ImageFormat2 extends EnumBase
{
    static
    {
        // Each registered value must match the public constant of the same name; adding a format
        // needs both an addConstant call and a matching constant.
        EnumBase.register(new NestedClass(ImageFormat2.class, Integer.class)
        {
            {
                addConstant("Unknown", (long)0);
                addConstant("Emf", (long)1);
                addConstant("Wmf", (long)2);
                addConstant("Pict", (long)3);
                addConstant("Jpeg", (long)4);
                addConstant("Png", (long)5);
                addConstant("Bmp", (long)6);
                addConstant("Gif", (long)7);
                addConstant("Tiff", (long)8);
                addConstant("Wdp", (long)9);
            }
        });
    }

    /**
     * Private, so the class is used only through its constants and the registration.
     */
    private ImageFormat2()
    {
    }

    public static final int UNKNOWN = 0;
    public static final int EMF = 1;
    public static final int WMF = 2;
    public static final int PICT = 3;
    public static final int JPEG = 4;
    public static final int PNG = 5;
    public static final int BMP = 6;
    public static final int GIF = 7;
    public static final int TIFF = 8;
    public static final int WDP = 9;
}
