/*
 * Holds nine alignment values, one bit each: top row 1, 2, 4, middle row 16, 32, 64, bottom row
 * 256, 512, 1024. A static block registers the same names and values with EnumBase, so name-based
 * EnumBase parsing works for this type; the entries must stay in step with the constants.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class ContentAlignment
{
    public final static int BottomCenter = 512;

    public final static int BottomLeft = 256;

    public final static int BottomRight = 1024;

    public final static int MiddleCenter = 32;

    public final static int MiddleLeft = 16;

    public final static int MiddleRight = 64;

    public final static int TopCenter = 2;

    public final static int TopLeft = 1;

    public final static int TopRight = 4;

    static {
        EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(ContentAlignment.class, Integer.class) {{
            addEntry("BottomCenter", 512L);
            addEntry("BottomLeft", 256L);
            addEntry("BottomRight", 1024L);
            addEntry("MiddleCenter", 32L);
            addEntry("MiddleLeft", 16L);
            addEntry("MiddleRight", 64L);
            addEntry("TopCenter", 2L);
            addEntry("TopLeft", 1L);
            addEntry("TopRight", 4L);
        }});
    }    
}
