/*
 * Defines text alignment bits and masks as int constants and registers them in a flags table at
 * class initialization. NoUpdateCp, LeftAlign and TopAlign all share 0, and the masks
 * HorizontalAlign and VerticalAlign equal CenterAlign and BaselineAlign.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class TextAlignFlags extends EnumBase
{
    static
    {
        EnumBase.register(new TextAlignValues());
    }

    private TextAlignFlags()
    {
    }

    public static final int NoUpdateCp = 0;
    
    public static final int LeftAlign = 0;
    
    public static final int TopAlign = 0;
    
    public static final int UpdateCp = 1;
    
    public static final int RightAlign = 2;
    
    /**
     * 6 is 2 | 4, so a centered value also carries the RightAlign bit; testing value & 6 against 6
     * tells center from right, and testing bit 2 alone does not.
     */
    public static final int CenterAlign = 6;
    
    public static final int BottomAlign = 8;
    
    /**
     * Likewise 24 is 8 | 16 and contains BottomAlign: for 27 (1 | 2 | 24), 27 & 6 gives 2, right,
     * and 27 & 24 gives 24, baseline.
     */
    public static final int BaselineAlign = 24;
    
    public static final int RtlReading = 256;
    
    public static final int HorizontalAlign = 6;
    
    public static final int VerticalAlign = 24;

    private final static class TextAlignValues extends FlagsEnumInfo
    {
        TextAlignValues()
        {
            super(TextAlignFlags.class, Integer.class);
            addConstant("Noupdatecp", NoUpdateCp);
            addConstant("Left", LeftAlign);
            addConstant("Top", TopAlign);
            addConstant("Updatecp", UpdateCp);
            addConstant("Right", RightAlign);
            addConstant("Center", CenterAlign);
            addConstant("Bottom", BottomAlign);
            addConstant("Baseline", BaselineAlign);
            addConstant("Rtlreading", RtlReading);
            addConstant("Horizontal", HorizontalAlign);
            addConstant("Vertical", VerticalAlign);
        }
    }
}
