/*
 * Defines the two flood fill mode codes, 0 and 1, as int constants and registers a plain table
 * labeling them when the class initializes.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class FloodFillModes extends EnumBase
{
    private FloodFillModes()
    {
    }

    public static final int FloodFillBorder = 0;
    
    public static final int FloodFillSurface = 1;

    private final static class FloodFillModeValues extends PlainEnumInfo
    {
        FloodFillModeValues()
        {
            super(FloodFillModes.class, Integer.class);
            // Labels here repeat the field names exactly.
            addConstant("FloodFillBorder", FloodFillBorder);
            addConstant("FloodFillSurface", FloodFillSurface);
        }
    }

    static
    {
        EnumBase.register(new FloodFillModeValues());
    }
}
