package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class GlyphPositioner {
    /**
     * The font to apply code to glyph changes.
     **/
    private FontDictionary font;

    /**
     * Initializes a new instance of the {@see GlyphPositioner}  class.
     *
     * @param idca The font to apply code to glyph changes.
     **/
    GlyphPositioner(FontDictionary idca) {
        this.font = idca;
    }

    /**
     * Applies glyphs widths to buffer from glyphs advance widths table.
     *
     * @param g The buffer.
     **/
    public void applyWidths(GlyphRun g) {
        for (PathData2 item : g.getItems()) {
            // Only when the run's flag is set do class-3 glyphs get zero width; otherwise every
            // glyph takes its advance width.
            if (g.isFlag() && font.getFontData().getGlyphDefinition().getClassDefinition().getGlyphClass(item.getGlyphId()) == 3) {
                item.getState().setX(0);
            } else {
                item.getState().setX(
                        TypeHelper.toInt(
                                Double.valueOf(font.getWidthTable().getAdvanceWidth(item.getGlyphId())), 14));
            }
        }
    }

    /**
     * Applies offsets of substituted glyph relatively to original characters.
     *
     * @param g The buffer.
     **/
    public void applyOffsets(GlyphRun g) {
        // Must run after applyWidths, because applyWidths overwrites X and would drop the char
        // spacing added here. Each item only uses its own state, so item order does not matter.
        for (int i = 0; i < g.size(); i++) {
            PathData2 item = g.getItem(i);
            item.getState().setX(item.getState().getX() + item.getState().getCharSpacing());
            g.getItem(i).getState().setY(g.getItem(i).getState().getY() + item.getState().getDescent());
            g.getItem(i).getState().setAscent(g.getItem(i).getState().getAscent() - item.getState().getWordSpacing());
        }
    }
}
