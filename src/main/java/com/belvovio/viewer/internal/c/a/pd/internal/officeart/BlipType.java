/*
 * Names the picture-format codes as int constants and registers each code with EnumBase under a
 * name, so raw type values can be compared against these constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class BlipType extends EnumBase {
    public static final int ERROR = 0x00;
    public static final int UNKNOWN = 0x01;
    public static final int EMF = 0x02;
    public static final int WMF = 0x03;
    public static final int PICT = 0x04;
    public static final int JPEG = 0x05;
    public static final int PNG = 0x06;
    public static final int DIB = 0x07;
    public static final int TIFF = 0x11;
    public static final int CMYKJPEG = 0x12;

    static {
        // Runs once when the class loads; each name here must carry the same value as its constant
        // above, and the codes jump from 0x07 to 0x11.
        register(new EnumBuilder(BlipType.class, Integer.class) {{
            addConstant("MsoblipError", 0x00);
            addConstant("MsoblipUnknown", 0x01);
            addConstant("MsoblipEmf", 0x02);
            addConstant("MsoblipWmf", 0x03);
            addConstant("MsoblipPict", 0x04);
            addConstant("MsoblipJpeg", 0x05);
            addConstant("MsoblipPng", 0x06);
            addConstant("MsoblipDib", 0x07);
            addConstant("MsoblipTiff", 0x11);
            addConstant("MsoblipCmykjpeg", 0x12);
        }});
    }

    private BlipType() {
    }
}
