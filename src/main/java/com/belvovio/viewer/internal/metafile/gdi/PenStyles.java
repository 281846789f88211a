/*
 * Defines eleven style codes, 0 through 10 without gaps, as int constants and registers a plain
 * table labeling each during class initialization.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PenStyles extends EnumBase
{
    private PenStyles()
    {
    }

    public static final int Solid = 0;
    
    /**
     * The field is named Null but is an ordinary int constant with the value 1, not the Java null.
     */
    public static final int Null = 1;
    
    public static final int Hatched = 2;
    
    public static final int Pattern = 3;
    
    public static final int Indexed = 4;
    
    public static final int DibPattern = 5;
    
    public static final int DibPatternPt = 6;
    
    public static final int Pattern8x8 = 7;
    
    public static final int DibPattern8x8 = 8;
    
    public static final int MonoPattern = 9;
    
    public static final int Gradient = 10;

    private final static class PenStyleValues extends PlainEnumInfo
    {
        PenStyleValues()
        {
            super(PenStyles.class, Integer.class);
            addConstant("Solid", Solid);
            addConstant("Null", Null);
            addConstant("Hatched", Hatched);
            addConstant("Pattern", Pattern);
            addConstant("Indexed", Indexed);
            addConstant("Dibpattern", DibPattern);
            addConstant("Dibpatternpt", DibPatternPt);
            // Labels write an uppercase X, as in Pattern8X8 and Dibpattern8X8, while the fields
            // use a lowercase x.
            addConstant("Pattern8X8", Pattern8x8);
            addConstant("Dibpattern8X8", DibPattern8x8);
            addConstant("Monopattern", MonoPattern);
            addConstant("Gradient", Gradient);
        }
    }

    static
    {
        EnumBase.register(new PenStyleValues());
    }
}
