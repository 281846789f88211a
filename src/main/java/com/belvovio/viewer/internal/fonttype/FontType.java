/*
 * Declares integer codes for four font kinds and, in a static initializer, passes each code with a
 * display name to register through an EnumBuilder, so values and names can be mapped to each
 * other.
 */
package com.belvovio.viewer.internal.fonttype;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public final class FontType extends EnumBase
{
    public static final int TYPE0_TOP_DICT = 0;

    public static final int TYPE0_OPEN_TYPE = 1;

    public static final int TYPE2_COMPOSITE = 2;

    /**
     * Contains a value in case if font is simple TrueType font (i.e. has TrueType subtype)
     */
    public static final int SIMPLE_TRUETYPE = 3;

    static
    {
        // The builder is typed with Integer.class, but each value is cast to long because addValue
        // takes it in that form.
        register(new EnumBuilder(FontType.class, Integer.class)
        {
            {
                addValue("Type0_CompositeCID_FontType0_TopDICT", (long) TYPE0_TOP_DICT);
                addValue("Type0_CompositeCID_FontType0_OpenType", (long) TYPE0_OPEN_TYPE);
                addValue("Type0_CompositeCID_FontType2", (long) TYPE2_COMPOSITE);
                addValue("SimpleTrueType", (long) SIMPLE_TRUETYPE);
            }
        });
    }

    /**
     * Private so that only the static constants are used and no instance is created.
     */
    private FontType()
    {

    }
}
