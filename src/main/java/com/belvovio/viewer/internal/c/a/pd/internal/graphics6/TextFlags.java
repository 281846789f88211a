/*
 * Holds text layout options as single-bit int constants that can be combined with bitwise OR, and
 * registers each one by name with EnumBase so it can be looked up from its name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;

@Flags
public final class TextFlags
{
    public static final int DIRECTION_RIGHT_TO_LEFT = 0x00000001;
    public static final int DIRECTION_VERTICAL = 0x00000002;
    public static final int FIT_BLACK_BOX = 0x00000004;
    public static final int DISPLAY_FORMAT_CONTROL = 0x00000020;
    public static final int NO_FONT_FALLBACK = 0x00000400;
    public static final int MEASURE_TRAILING_SPACES = 0x00000800;
    public static final int NO_WRAP = 0x00001000;
    public static final int LINE_LIMIT = 0x00002000;
    public static final int NO_CLIP = 0x00004000;

    /**
     * The registered numbers are the constants above in decimal (1, 2, 4, 32, 1024, 2048, 4096,
     * 8192, 16384); changing one side without the other breaks the match.
     */
    static
    {
        EnumBase.register(new EnumBase.EnumRegistration(TextFlags.class, Integer.class)
        {
            {
                addValue("DirectionRightToLeft", 1L);
                addValue("DirectionVertical", 2L);
                addValue("DisplayFormatControl", 32L);
                addValue("FitBlackBox", 4L);
                addValue("LineLimit", 8192L);
                addValue("MeasureTrailingSpaces", 2048L);
                addValue("NoClip", 16384L);
                addValue("NoFontFallback", 1024L);
                addValue("NoWrap", 4096L);
            }
        });
    }
}
