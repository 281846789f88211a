/*
 * Defines eight mapping mode codes, 1 through 8, as short constants and registers a plain table
 * labeling each during class initialization.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class MapModes extends EnumBase
{
    /**
     * Numbering starts at 1, so a 0 has no constant and no label in this table.
     */
    public static final short TextMap = 1;
    
    public static final short LoMetricMap = 2;
    
    public static final short HiMetricMap = 3;
    
    public static final short LoEnglishMap = 4;
    
    public static final short HiEnglishMap = 5;
    
    public static final short TwipsMap = 6;
    
    public static final short IsotropicMap = 7;
    
    public static final short AnisotropicMap = 8;

    private final static class MapModeValues extends PlainEnumInfo
    {
        MapModeValues()
        {
            super(MapModes.class, Short.class);
            addConstant("Text", TextMap);
            addConstant("Lometric", LoMetricMap);
            addConstant("Himetric", HiMetricMap);
            addConstant("Loenglish", LoEnglishMap);
            addConstant("Hienglish", HiEnglishMap);
            addConstant("Twips", TwipsMap);
            addConstant("Isotropic", IsotropicMap);
            addConstant("Anisotropic", AnisotropicMap);
        }
    }

    /**
     * The constructor is declared after the nested class, which has no effect, and because it is
     * private no instances can be created.
     */
    private MapModes()
    {
    }

    static
    {
        EnumBase.register(new MapModeValues());
    }
}
