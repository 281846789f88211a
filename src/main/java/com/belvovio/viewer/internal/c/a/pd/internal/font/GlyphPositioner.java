/*
 * Fills in horizontal positioning for the glyphs of a run. applyWidths sets each glyph's advance
 * width from the font's horizontal metrics, and applyOffsets then folds the accumulated
 * adjustments into that width and the glyph offsets. Because applyWidths overwrites the width, it
 * must run first, and applyOffsets adds again on every call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class GlyphPositioner {
    private TrueTypeFont context;

    GlyphPositioner(TrueTypeFont context) {
        this.context = context;
    }

    public void applyWidths(GlyphRun glyphRun) {
        for (GlyphEntry glyphEntry : glyphRun.getGlyphs()) {
            // mark glyphs take no advance width
            if (glyphRun.isFlagged() && this.context.getLayoutTables().getGdefTable().getGlyphClassDefinition().getGlyphClass(glyphEntry.getGlyph()) == 3) {
                glyphEntry.getPosition().setAdvanceWidth(0);
            } else {
                glyphEntry.getPosition().setAdvanceWidth(TypeHelper.castToInt32(this.context.getHorizontalMetrics().getAdvanceWidth(glyphEntry.getGlyph()), 14));
            }
        }

    }

    public void applyOffsets(GlyphRun glyphRun) {
        for (int i = 0; i < glyphRun.getLength(); ++i) {
            GlyphEntry glyph = glyphRun.getGlyph(i);
            // glyph and glyphRun.getGlyph(i) are the same entry; x placement adds to offsetX while
            // y placement is subtracted from offsetY, so a y placement of 50 lowers offsetY by 50.
            glyph.getPosition().setAdvanceWidth(glyph.getPosition().getAdvanceWidth() + glyph.getPosition().getXAdvance());
            glyphRun.getGlyph(i).getPosition().setOffsetX(glyphRun.getGlyph(i).getPosition().getOffsetX() + glyph.getPosition().getXPlacement());
            glyphRun.getGlyph(i).getPosition().setOffsetY(glyphRun.getGlyph(i).getPosition().getOffsetY() - glyph.getPosition().getYPlacement());
        }

    }
}
