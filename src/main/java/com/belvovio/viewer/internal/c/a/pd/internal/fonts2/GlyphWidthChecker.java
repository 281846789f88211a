/*
 * Checks one glyph's PDF width against the advance measured in a TrueType program and, when they
 * differ and the font entry is allowed to change, writes the PDF width into the program. Both
 * methods return 0 when the widths agree, 2 when the entry may not be changed, and 1 after
 * writing. Only validateWidth also reports the mismatch through the run's owner.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.pdfa.TextRun;
import com.belvovio.viewer.internal.c.a.pd.internal.font.LongObject;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.viewer.internal.c.a.pd.internal.font.WidthWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

class GlyphWidthChecker implements WidthChecker {
    private final String fontName;
    private final TextRun font;
    private final TrueTypeFont fontMetrics;

    public GlyphWidthChecker(TextRun font, TrueTypeFont fontMetrics, String fontName) {
        this.font = font;
        this.fontMetrics = fontMetrics;
        this.fontName = fontName;
    }

    @Override
    public final byte validateWidth(Paint2 glyph, double width) {
        LongObject trueTypeGlyph = TypeHelper.cast(glyph,  LongObject.class);
        if (trueTypeGlyph == null) {
            throw new ArgumentException2(StringHelper.format("Incorrect glyph passed for glyph width checking at font \'{0}\'", new Object[]{font.getContext().getFont().getName()}));
        }
        if (GlyphWidths.approxEquals(width, GlyphWidths.toPdfWidth(GlyphWidths.measureGlyph(fontMetrics, (int) trueTypeGlyph.getValue()), fontMetrics))) {
            return 0;
        }

        // The mismatch is reported before the allowed check, so it is reported even when 2 is
        // returned.
        font.getOwner().report("Error", fontName, font.getContext().getFont().getObjectNumber(),
                font.getIndex(), StringHelper.format("Width information for glyphs is inconsistent in embedded font '{0}'", new Object[]{font.getContext().getFont().getBaseName()}), true);

        if (!font.getFontEntry().isAllowed()) {
            return 2;
        }

        // The PDF width is converted to font units, so the program is changed to match the Widths
        // entry rather than the other way round.
        WidthWriter.write(fontMetrics, (int) trueTypeGlyph.getValue(), GlyphWidths.toFontUnits(width, fontMetrics));
        return 1;
    }

    @Override
    public final byte checkWidth(Paint2 glyph, double width) {
        LongObject trueTypeGlyph = TypeHelper.cast(glyph,  LongObject.class);
        if (trueTypeGlyph == null) {
            throw new ArgumentException2(StringHelper.format("Incorrect glyph passed for glyph width checking at font \'{0}\'", new Object[]{font.getContext().getFont().getName()}));
        }
        if (GlyphWidths.approxEquals(width, GlyphWidths.toPdfWidth(GlyphWidths.measureGlyph(fontMetrics, (int) trueTypeGlyph.getValue()), fontMetrics))) {
            return 0;
        }

        if (!font.getFontEntry().isAllowed()) {
            return 2;
        }
        WidthWriter.write(fontMetrics, (int) trueTypeGlyph.getValue(), GlyphWidths.toFontUnits(width, fontMetrics));
        return 1;
    }
}
