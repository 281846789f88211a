/*
 * Defines six hatch style codes, 0 through 5, as short constants and registers a plain table
 * labeling each during class initialization.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class HatchStyles extends EnumBase
{
    public static final short Horizontal = 0;
    
    public static final short Vertical = 1;
    
    public static final short ForwardDiagonal = 2;
    
    public static final short BackwardDiagonal = 3;
    
    public static final short Cross = 4;
    
    public static final short DiagonalCross = 5;

    private final static class HatchStyleValues extends PlainEnumInfo
    {
        HatchStyleValues()
        {
            super(HatchStyles.class, Short.class);
            addConstant("Horizontal", Horizontal);
            addConstant("Vertical", Vertical);
            // The diagonals register under the abbreviated labels Fdiagonal and Bdiagonal, and
            // DiagonalCross under Diagcross, so these labels do not mirror the field names.
            addConstant("Fdiagonal", ForwardDiagonal);
            addConstant("Bdiagonal", BackwardDiagonal);
            addConstant("Cross", Cross);
            addConstant("Diagcross", DiagonalCross);
        }
    }

    private HatchStyles()
    {
    }

    static
    {
        EnumBase.register(new HatchStyleValues());
    }
}
