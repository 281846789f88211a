/*
 * Defines the three DIB color usage codes, 0 to 2, as int constants and registers a plain table
 * labeling each with its DIB_ name.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class DibColorUsages extends EnumBase
{
    /**
     * The private constructor keeps the class from being instantiated, so it serves only as a
     * holder for constants.
     */
    private DibColorUsages()
    {
    }
    
    public static final int RgbColors = 0;
    
    public static final int PalColors = 1;
    
    public static final int PalIndices = 2;

    private static final class DibColorUsageValues extends PlainEnumInfo
    {
        DibColorUsageValues()
        {
            super(DibColorUsages.class, Integer.class);
            addConstant("DIB_RGB_COLORS", RgbColors);
            addConstant("DIB_PAL_COLORS", PalColors);
            addConstant("DIB_PAL_INDICES", PalIndices);
        }
    }

    static
    {
        EnumBase.register(new DibColorUsageValues());
    }
}
