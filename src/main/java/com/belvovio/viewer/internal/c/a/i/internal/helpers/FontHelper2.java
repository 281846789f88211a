/*
 * Builds TextFont objects from Font2 values and derives measurements from them, disposing each
 * temporary TextFont once it has been measured.
 */
package com.belvovio.viewer.internal.c.a.i.internal.helpers;

import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing6.FontDefaults;
import com.belvovio.viewer.internal.drawing6.FontFamily2;
import com.belvovio.viewer.internal.drawing6.TextFont;

public final class FontHelper2 {

    /**
     * Returns null for a null font; construction errors are not caught here, unlike in
     * createFontWithUnit.
     */
    public static TextFont createFont(Font2 font) {
        TextFont textFont = null;
        if (font != null) {
            textFont = new TextFont(font.getName(), font.getSize(), font.getStyle(), font.getUnit(), (byte) font.getCharacterSet());
        }
        return textFont;
    }

    /**
     * Passes the font's own unit, so it differs from createFont only in falling back to the
     * default font when construction throws ArgumentException.
     */
    public static TextFont createFontWithCurrentUnit(Font2 font) {
        TextFont textFont = null;
        if (font != null) {
            textFont = createFontWithUnit(font, font.getUnit());
        }
        return textFont;
    }

    public static TextFont createFontWithUnit(Font2 font, int unit) {
        TextFont textFont = null;
        if (font != null) {
            try {
                textFont = new TextFont(font.getName(), font.getSize(), font.getStyle(), unit, (byte) font.getCharacterSet());
            } catch (ArgumentException ex) {
                return FontDefaults.createDefault();
            }
        }
        return textFont;
    }

    /**
     * Scales the font height by the family's ascent over its line spacing, e.g. height 20, ascent
     * 1800 and spacing 2400 give 15.
     */
    public static float getLineHeightRatio(Font2 font) {
        TextFont textFont = createFont(font);
        if (textFont == null) {
            throw new ArgumentNullException("font");
        }
        try {
            final FontFamily2 fontFamily = textFont.getFontFamily();
            final float lineSpacing = fontFamily.getLineSpacing(textFont.getStyleFlags());
            final float ascent = fontFamily.getAscentOrGlyph(textFont.getStyleFlags());
            return (textFont.getHeight() * ascent) / lineSpacing;
        } finally {
            // Disposal runs in finally, so the temporary font is released even when a family
            // lookup throws.
            textFont.dispose();
        }
    }

    /**
     * Uses the fallback path, so an invalid font yields the default font's height; only a null
     * font throws.
     */
    public static float getFontSize(Font2 font) {
        TextFont textFont = createFontWithCurrentUnit(font);
        if (textFont == null) {
            throw new ArgumentNullException("font");
        }

        try {
            return textFont.getHeight();
        } finally {
            textFont.dispose();
        }
    }

    private FontHelper2() {
    }
}
