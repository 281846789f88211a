package com.belvovio.viewer.internal.c.a.pd.internal.drawing3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * .NET FontStyle enum equivalent. Contains the style information for a System.Drawing.Font.
 */
@ConstantsAttribute
public final class FontStyle extends EnumBase {
    /**
     * Normal text.
     */
    public final static int Regular = 0;
    /**
     * Bold text.
     */
    public final static int Bold = 1;
    /**
     * Italic text.
     */
    public final static int Italic = 2;
    /**
     * Underlined text.
     */
    public final static int Underline = 4;
    /**
     * Text with a line going through the middle.
     */
    public final static int Strikeout = 8;

    /**
     * Holds constants only and is never instantiated.
     */
    private FontStyle() {
    }

    static {
        // Registers the names with EnumBase when the class loads, so names and values resolve once
        // any constant is used through this class.
        register(new FontStyleDescriptor());
    }

    private static final class FontStyleDescriptor extends EnumMember {
        FontStyleDescriptor() {
            super(FontStyle.class, Integer.class);
            // Values are single bits (0, 1, 2, 4, 8), so styles combine with bitwise OR. For
            // example, Bold | Italic = 3. Regular (0) is the absence of every bit.
            addConstant("Regular", Regular);
            addConstant("Bold", Bold);
            addConstant("Italic", Italic);
            addConstant("Underline", Underline);
            addConstant("Strikeout", Strikeout);
        }
    }
}
