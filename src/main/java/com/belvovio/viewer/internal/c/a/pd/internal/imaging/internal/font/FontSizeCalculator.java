/*
 * Derives a rendering scale for a font size from the font's own metrics. computeFontScale builds a
 * unit-size Font2 for the FontInfo, picks a factor from units per em divided by a glyph-based
 * value or by the leading, and multiplies the size by that factor. normalizeSize divides the size
 * by that scaled result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.graphics.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontInfo;

public final class FontSizeCalculator {
    public static float normalizeSize(FontInfo fontInfo, double fontSize) {
        // Because computeFontScale returns fontSize times the factor, the quotient is about 1 /
        // factor whatever the size: a factor of 1.25 gives 0.8, or about 0.889 for an ISO family.
        return (float) (fontSize / computeFontScale(fontInfo, fontSize));
    }

    public static float computeFontScale(FontInfo fontInfo, double fontSize) {
        final String[] isoFonts = new String[]{"isocp", "isocp2", "isocp3", "isocpeur", "geniso"};
        final String[] symbolFonts = new String[]{"Symath", "Symap", "Symeteo"};
        final String[] specialRenderingFonts = new String[]{"Cordia New"};

        Font2 font = new Font2(1.0f, 0, fontInfo);
        // Default factor, kept for the Cordia New family and whenever neither metric branch below
        // applies.
        double m = 1.38504159450531;

        if (ArrayUtils.indexOf(specialRenderingFonts, fontInfo.getFamilyName()) < 0) {
            short maxGlyph = font.getMetrics().getMaxGlyphId("AHLMN");
            // Symbol families are matched on the exact, case-sensitive family name; they, and
            // fonts whose value is not positive, fall through to the leading. Example: 1000 units
            // per em over 800 gives 1.25, so size 12 becomes 15.
            if (maxGlyph > 0 && ArrayUtils.indexOf(symbolFonts, fontInfo.getFamilyName()) < 0) {
                m = font.getMetrics().getUnitsPerEm() * 1.0 / maxGlyph;
            } else if (font.getMetrics().getLeading() != 0) {
                m = (double) font.getMetrics().getUnitsPerEm() / font.getMetrics().getLeading();
            }
        }

        // The family name is lowercased before the lookup, so ISO names match in any case; their
        // size is cut by a tenth before scaling, e.g. 12 becomes about 10.8.
        if (ArrayUtils.indexOf(isoFonts, StringUtils.toLower(fontInfo.getFamilyName())) >= 0) {
            fontSize *= 0.9f;
        }

        return (float) (fontSize * m);
    }

    private FontSizeCalculator() {
    }
}
