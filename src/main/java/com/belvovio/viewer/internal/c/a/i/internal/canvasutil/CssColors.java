/*
 * Converts drawing colors and fonts into CSS color and font strings.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvasutil;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing5.Color2;
import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class CssColors {
    public static final int DEFAULT_FONT_SIZE = 16;

    public static String toCssColor(Color2 color) {
        if (color == null) {
            throw new ArgumentNullException("color");
        }

        // Fully opaque colors use six-digit hex, e.g. red 255, green 128, blue 0 gives #FF8000;
        // any other alpha falls through to rgba.
        if (color.getAlpha() == 255) {
            return StringHelper.format("#{0:X2}{1:X2}{2:X2}",
                    new Object[]{color.getRed(), color.getGreen(), color.getBlue()});
        }

        // Alpha is scaled to 0..1 and rounded to two places, e.g. 128 / 255 ≈ 0.50196 becomes 0.5.
        double alpha = MathHelper.Round(color.getAlpha() / 255F, 2);
        return StringHelper.format("rgba({0}, {1}, {2}, {3})",
                new Object[]{color.getRed(), color.getGreen(), color.getBlue(), alpha});
    }

    public static String toCssFont(TextFont font) {
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        final String italic = font.isItalic() ? "italic " : StringHelper.EMPTY;
        final String bold = font.isBold() ? "bold " : StringHelper.EMPTY;
        // A size of zero falls back to 16 px; each style word carries its own trailing space, so
        // the result is style words, size in px, then the font name.
        final float size = (font.getSize() == 0) ? DEFAULT_FONT_SIZE : font.getSize();
        return StringHelper.format("{0}{1}{2}px {3}", new Object[]{italic, bold, size, font.getName()});
    }

    private CssColors() {
    }
}
