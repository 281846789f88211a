/*
 * Defines six font family codes, 0 through 5, as byte constants and registers a plain table
 * labeling each one during class initialization.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class FontFamilies extends EnumBase
{
    private FontFamilies()
    {
    }

    public static final byte DontCareFamily = 0;
    
    public static final byte RomanFamily = 1;
    
    public static final byte SwissFamily = 2;
    
    public static final byte ModernFamily = 3;
    
    public static final byte ScriptFamily = 4;
    
    public static final byte DecorativeFamily = 5;

    private final static class FontFamilyValues extends PlainEnumInfo
    {
        FontFamilyValues()
        {
            super(FontFamilies.class, Byte.class);
            // Each label is the field name without its suffix, with only the first letter
            // capitalized, such as Dontcare for DontCareFamily.
            addConstant("Dontcare", DontCareFamily);
            addConstant("Roman", RomanFamily);
            addConstant("Swiss", SwissFamily);
            addConstant("Modern", ModernFamily);
            addConstant("Script", ScriptFamily);
            addConstant("Decorative", DecorativeFamily);
        }
    }

    static
    {
        EnumBase.register(new FontFamilyValues());
    }
}
