/*
 * Defines four stretch mode codes, 1 through 4, as int constants and registers a plain table
 * labeling them when the class initializes.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class StretchModes extends EnumBase
{
    private StretchModes()
    {
    }

    public static final int BlackOnWhite = 1;
    
    public static final int WhiteOnBlack = 2;
    
    public static final int ColorOnColor = 3;
    
    public static final int HalfTone = 4;

    private final static class StretchModeValues extends PlainEnumInfo
    {
        StretchModeValues()
        {
            super(StretchModes.class, Integer.class);
            // These labels match the field names exactly, inner capitals included.
            addConstant("BlackOnWhite", BlackOnWhite);
            addConstant("WhiteOnBlack", WhiteOnBlack);
            addConstant("ColorOnColor", ColorOnColor);
            addConstant("HalfTone", HalfTone);
        }
    }

    static
    {
        EnumBase.register(new StretchModeValues());
    }
}
