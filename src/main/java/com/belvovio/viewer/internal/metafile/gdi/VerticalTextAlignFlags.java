/*
 * Defines vertical text alignment codes as int constants and registers a plain table for them when
 * the class initializes, with neither the flags annotation nor the FlagsEnumInfo base that
 * TextAlignFlags uses.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class VerticalTextAlignFlags extends EnumBase
{
    static
    {
        EnumBase.register(new VerticalTextAlignValues());
    }

    private VerticalTextAlignFlags()
    {
    }

    /**
     * VtaTop and VtaRight are both 0, and VtaCenter (6) and VtaBaseline (24) contain the bits of
     * VtaBottom (2) and VtaLeft (8), so one value can match more than one name.
     */
    public static final int VtaTop = 0;
    
    public static final int VtaRight = 0;
    
    public static final int VtaBottom = 2;
    
    public static final int VtaCenter = 6;
    
    public static final int VtaLeft = 8;
    
    public static final int VtaBaseline = 24;

    private final static class VerticalTextAlignValues extends PlainEnumInfo
    {
        VerticalTextAlignValues()
        {
            super(VerticalTextAlignFlags.class, Integer.class);
            addConstant("VTA_TOP", VtaTop);
            addConstant("VTA_RIGHT", VtaRight);
            addConstant("VTA_BOTTOM", VtaBottom);
            addConstant("VTA_CENTER", VtaCenter);
            addConstant("VTA_LEFT", VtaLeft);
            addConstant("VTA_BASELINE", VtaBaseline);
        }
    }
}
