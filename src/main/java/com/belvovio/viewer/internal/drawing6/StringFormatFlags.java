package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Each value is a distinct bit, so values can be OR'ed together and tested with a mask, as
 * StringFormat2 does.
 */
@FlagsAttribute2
public final class StringFormatFlags extends EnumBase {
    static {
        // The registered names must keep the same numbers as the int constants below, since
        // toString in StringFormat2 turns flag values into names through this registration.
        register(new FlagsEnumInfo(StringFormatFlags.class, Integer.class) {
            {
                addConstant("DirectionRightToLeft", 0x00000001L);
                addConstant("DirectionVertical", 0x00000002L);
                addConstant("DisplayFormatControl", 0x00000020L);
                addConstant("FitBlackBox", 0x00000004L);
                addConstant("LineLimit", 0x00002000L);
                addConstant("MeasureTrailingSpaces", 0x00000800L);
                addConstant("NoClip", 0x00004000L);
                addConstant("NoFontFallback", 0x00000400L);
                addConstant("NoWrap", 0x00001000L);
            }
        });
    }

    /**
     * Reading order flows right to left.
     */
    public static final int directionRightToLeft = 0x00000001;
    /**
     * Individual lines of text are drawn vertically on the display device.
     */
    public static final int directionVertical = 0x00000002;
    public static final int displayFormatControl = 0x00000020;
    public static final int fitBlackBox = 0x00000004;
    public static final int lineLimit = 0x00002000;
    /**
     * Specifies that spaces at the end of a line must be included in the layout rectangle.
     */
    public static final int measureTrailingSpaces = 0x00000800;
    /**
     * Specifies that text extending outside the layout rectangle is not clipped.
     */
    public static final int noClip = 0x00004000;
    /**
     * Fallback to physical fonts is not used for missing glyphs.
     */
    public static final int noFontFallback = 0x00000400;
    /**
     * Text wrapping is disabled.
     */
    public static final int noWrap = 0x00001000;
}
