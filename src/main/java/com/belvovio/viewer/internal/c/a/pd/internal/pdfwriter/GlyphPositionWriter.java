/*
 * Turns the offsets, advances and kerning held by GlyphAdvances into one text list, with a
 * ';'-separated entry per glyph. Each value is written as a percentage of a full width. Indexes in
 * the base class's removed-character list are left out. In detailed mode each entry also starts
 * with cluster counts and the glyph index of the run at that position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

import com.belvovio.viewer.internal.foundation.rendering.GlyphAdvances;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class GlyphPositionWriter extends GlyphAdvances {
    private static CultureInfo2 culture = new CultureInfo2("en-us");
    /**
     * When false, run data is never written, only the numeric fields.
     */
    private boolean detailed = false;

    public GlyphPositionWriter(TextFormat options, int glyphCount, boolean detailed) {
        this(options, glyphCount, detailed, null);
    }

    public GlyphPositionWriter(TextFormat options, int glyphCount, boolean detailed, java.util.List<Integer> removedChars) {
        super(options, glyphCount, removedChars);

        this.detailed = detailed;
    }

    /**
     * Scales to a percent of baseValue and rounds to four places, so value 5 and base 12 give
     * 41.666..., which becomes 41.6667, formatted with "R" under the shared en-us culture.
     */
    private static String formatPercent(float value, float baseValue) {
        double percent = (value * 100) / baseValue;
        percent = MathHelper.round(percent, 4);

        return DoubleHelper.format(percent, "R", culture);
    }

    public String formatWidths(float fullWidth) {
        return formatWidths(fullWidth, null);
    }

    public String formatWidths(float fullWidth, java.util.List<Integer> removedChars) {
        TextBuilder sb = new TextBuilder();

        for (int i = 0; i < getCount(); ++i) {
            if (getRemovedChars() != null && getRemovedChars().contains(i)) {
                continue;
            }

            TextFormat.RunInfo run = getRun(i);

            if (detailed && run != null) {
                // A cluster that is not one code unit to one glyph is marked first: two units, one
                // glyph and glyph index 7 give "(2)7", and three units and two glyphs give
                // "(3:2)".
                if (run.getCodeUnitCount() != 1 || run.getGlyphCount() != 1) {
                    sb.append(StringHelper.concat(new Object[]{"(", run.getCodeUnitCount()}));

                    if (run.getGlyphCount() != 1) {
                        sb.append(StringHelper.concat(new Object[]{":", run.getGlyphCount()}));
                    }

                    sb.append(")");
                }

                if (run.getGlyphIndex() > -1) {
                    sb.appendInt(run.getGlyphIndex());
                }
            }

            float offset = getOffset(i);
            float advance = getAdvance(i);
            float kerning = getKerning(i);

            // Fields go in the order offset, advance, kerning, each after a comma; an empty field
            // keeps its comma only while a later field follows, so offset -1, advance 0 and
            // kerning k give ",,,k", and an advance alone gives ",,a".
            if (offset != -1) {
                sb.append(StringHelper.concat(new Object[]{',', formatPercent(offset, fullWidth)}));
            } else if (advance != 0 || kerning != 0) {
                sb.append(',');
            }

            if (advance != 0) {
                sb.append(StringHelper.concat(new Object[]{',', formatPercent(advance, fullWidth)}));
            } else if (kerning != 0) {
                sb.append(',');
            }

            if (kerning != 0) {
                sb.append(StringHelper.concat(new Object[]{',', formatPercent(kerning, fullWidth)}));
            }

            sb.append(';');
        }

        // All trailing ';' are removed, so empty entries at the end vanish, while empty entries in
        // the middle stay as ";;".
        return StringHelper.trimEnd(sb.toString(), new char[]{';'});
    }
}
