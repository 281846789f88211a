/*
 * Builds TextFont objects from Font2 values and derives pixel measures from them. toMetrics passes
 * the font's own unit as an ordinal and lets constructor errors propagate. toMetricsAuto passes
 * the same unit through toMetricsWithStyle, which falls back to the system default font on
 * ArgumentException2. computeScale and getSize each create a temporary TextFont and dispose it in
 * a finally block, so callers get only a number back.
 */
package com.belvovio.viewer.internal.core.api.cad.support.conversion;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.geometry6.SystemFonts2;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;

/**
 * Converts {@link Font2} values to {@link TextFont} values.
 */
public final class FontMetricsConverter {
    /**
     * Converts a font using its own unit.
     */
    public static TextFont toMetrics(Font2 font) {
        TextFont newFont = null;

        if (font != null) {
            // The charset is narrowed to a byte, so values above 127 wrap to negative numbers.
            newFont = new TextFont(
                    font.getName(),
                    font.getSize(),
                    font.getStyle(),
                    font.getUnits().ordinal(),
                    (byte) font.getCharSet()
            );
        }
        return newFont;
    }

    /**
     * Converts a font using its own unit, falling back to the default font.
     */
    public static TextFont toMetricsAuto(Font2 font) {
        TextFont newFont = null;

        if (font != null) {
            int defaultGrUnitStyle = font.getUnits().ordinal();
            newFont = toMetricsWithStyle(font, defaultGrUnitStyle);
        }
        return newFont;
    }

    /**
     * Converts a font with the given unit; returns the default font if the arguments are rejected.
     */
    public static TextFont toMetricsWithStyle(Font2 font, int unitStyle) {
        TextFont newFont = null;
        if (font != null) {
            try {
                newFont = new TextFont(
                        font.getName(),
                        font.getSize(),
                        font.getStyle(),
                        unitStyle,
                        (byte) font.getCharSet()
                );
            } catch (ArgumentException2 ex) {
                // The ArgumentException2 is swallowed and replaced by the default font, so a null
                // result comes only from a null font.
                newFont = SystemFonts2.getDefaultFont();
            }
        }
        return newFont;
    }

    public static float computeScale(Font2 font) {
        // The font must be non-null, because the resulting TextFont is dereferenced and then
        // disposed without a null check.
        TextFont textFont = toMetrics(font);
        try {
            FontFamily2 fontFamily = textFont.getFamily();
            float lineHeight = fontFamily.getLineHeight(textFont.getStyle());
            float cellAscent = fontFamily.getCapHeight(textFont.getStyle());
            float size = textFont.getSizeInPixels();
            // Scales the pixel size by cap height over line height. For example, a 20-pixel font
            // with cap height 1400 and line height 2000 gives 20 * 1400 / 2000 = 14.
            return size * cellAscent / lineHeight;
        } finally {
            textFont.dispose();
        }
    }

    /**
     * Gets a font size.
     */
    public static float getSize(Font2 font) {
        // Unlike computeScale, this goes through the fallback path, so rejected font arguments
        // measure the default font instead.
        TextFont newFont=toMetricsAuto(font);
        try{
            return newFont.getSizeInPixels();
        }
        finally{
            newFont.dispose();
        }
    }
}
