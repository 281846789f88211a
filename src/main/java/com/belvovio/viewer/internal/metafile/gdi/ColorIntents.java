/*
 * Defines color intent values as int constants, each a single distinct bit (1, 2, 4, 8), and
 * registers them in a flags table at class initialization.
 */
package com.belvovio.viewer.internal.metafile.gdi;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class ColorIntents extends EnumBase
{
    private ColorIntents()
    {
    }

    public static final int AbsColorimetric = 8;
    
    public static final int Business = 1;
    
    public static final int Graphics = 2;
    
    public static final int Images = 4;

    private final static class ColorIntentValues extends FlagsEnumInfo
    {
        ColorIntentValues()
        {
            super(ColorIntents.class, Integer.class);
            // The table repeats the literal numbers instead of naming the fields, so a change to a
            // field's value needs the same change here.
            addConstant("LCS_GM_ABS_COLORIMETRIC", 8);
            addConstant("LCS_GM_BUSINESS", 1);
            addConstant("LCS_GM_GRAPHICS", 2);
            addConstant("LCS_GM_IMAGES", 4);
        }
    }

    static
    {
        EnumBase.register(new ColorIntentValues());
    }
}
