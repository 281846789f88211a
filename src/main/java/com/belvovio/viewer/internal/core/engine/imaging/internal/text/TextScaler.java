/*
 * Derives a text size adjustment from a font's measured glyph height relative to its em size, with
 * fixed special cases for some font names.
 */
package com.belvovio.viewer.internal.core.engine.imaging.internal.text;

import com.belvovio.viewer.internal.drawing5.TextFont;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontInfo;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class TextScaler {
    /**
     * Calculates scaling that must be applied to text size in order to visually fit the specified font.
     */
    public static float scaleByFont(FontInfo font, double size) {
        // getFontScale returns size times the font's ratio, so size cancels out. For a ratio of
        // 1.4 and size 12, getFontScale gives 16.8 and the result is 12 / 16.8 ≈ 0.714. A size of
        // 0 gives 0 / 0, which is NaN.
        return (float) (size / getFontScale(font, size));
    }

    public static float getFontScale(FontInfo font, double size) {
        final String[] needResizeFonts = {"isocp", "isocp2", "isocp3", "isocpeur", "geniso"};
        final String[] symbolFonts = {"Symath", "Symap", "Symeteo"};
        final String[] cordiaFonts = {"Cordia New"};
        TextFont textFont = new TextFont(1.0f, 0, font);
        double fontScale = 1.38504159450531;

        // Cordia New keeps the default ratio. Other fonts use unitsPerEm over the measured height
        // of "AHLMN". For symbol fonts or a zero height they use unitsPerEm over the cap height,
        // if that is non-zero.
        if (Array2.indexOf(cordiaFonts, font.getFontName()) < 0) {
            short tooltipHeightInPixels = textFont.getTrueTypeFont().measureHeight("AHLMN");
            if (tooltipHeightInPixels > 0 && (Array2.indexOf(symbolFonts, font.getFontName()) < 0))
                fontScale = (1.0 * textFont.getTrueTypeFont().getUnitsPerEm()) / tooltipHeightInPixels;
            else if (textFont.getTrueTypeFont().getCapHeight() != 0)
                fontScale = (double) (textFont.getTrueTypeFont().getUnitsPerEm()) / textFont.getTrueTypeFont().getCapHeight();
        }

        // Only this check lowercases the name; the Cordia and symbol lists match case-sensitively.
        if (Array2.indexOf(needResizeFonts, StringHelper.toLower(font.getFontName())) >= 0)
            size = size * 0.9f;

        double width = size * fontScale;
        return (float) width;
    }

    private TextScaler() {
    }
}
