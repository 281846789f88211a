/*
 * Bit flags for font style, combined with bitwise OR. For example, Bold | Italic is 3, and Regular
 * is the absence of all bits.
 */
package com.belvovio.viewer.internal.compat.dotnet.ms.System.Drawing;

import com.belvovio.viewer.internal.shaded.lib.ms.System.FlagsAttribute;

@FlagsAttribute
public final class FontStyle {
    /**
     * The Bold field.
     */
    public static final int Bold = 1;
    public static final int Italic = 2;
    public static final int Regular = 0;
    public static final int Strikeout = 8;

    /**
     * The Underline field.
     */
    public static final int Underline = 4;

    static {
        // Registers each constant's name and value with Enum, so Enum.getName can turn a style
        // value into text, as Font's style error message does.
        com.belvovio.viewer.internal.shaded.lib.ms.System.Enum.register(
                new com.belvovio.viewer.internal.shaded.lib.ms.System.Enum.FlaggedEnum(FontStyle.class, Integer.class) {
                    {
                        addConstant("Bold", 1L);
                        addConstant("Italic", 2L);
                        addConstant("Regular", 0L);
                        addConstant("Strikeout", 8L);
                        addConstant("Underline", 4L);
                    }
                }
        );
    }
}
