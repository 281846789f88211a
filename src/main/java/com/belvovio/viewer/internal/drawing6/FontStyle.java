/*
 * Bit-flag font style constants registered as a flags enum, so styles combine with OR.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Flags;
import com.belvovio.viewer.internal.sync.EnumBase;

@Flags
public final class FontStyle extends EnumBase
{
    /**
     * Only BOLD and ITALIC occupy the two low bits that FontFamily2.selectFont reads; UNDERLINE
     * and STRIKEOUT sit above them.
     */
    public static final int BOLD = 0x001;
    public static final int ITALIC = 0x002;
    public static final int REGULAR = 0x000;
    public static final int STRIKEOUT = 0x008;
    public static final int UNDERLINE = 0x004;

    static
    {
        EnumBase.register(new EnumBase.FlagsEnumInfo(FontStyle.class, Integer.class)
        {
            {
                addConstant("Bold", 1L);
                addConstant("Italic", 2L);
                addConstant("Regular", 0L);
                addConstant("Strikeout", 8L);
                addConstant("Underline", 4L);
            }
        });
    }
}
