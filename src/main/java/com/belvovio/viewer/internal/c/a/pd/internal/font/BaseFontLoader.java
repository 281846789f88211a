/*
 * Turns the wrapped FontProgram into a TrueType copy and copies vertical metrics from the source
 * onto that copy. createFont is the entry point: loadTrueType clones to TTF and rewrites the
 * naming records, then applyMetrics uses computeBounds to fill the clone's metrics and hhea
 * ascender and descender. Both steps read the same program field, and applyMetrics needs the clone
 * that loadTrueType returns, so it must run second. getGlyphWithWidth and applyDefaultSettings are
 * helpers for subclasses and are not called from createFont.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

abstract class BaseFontLoader implements FontLoader {
    /**
     * Source font for every step; each method reads it, and none replaces it after construction.
     */
    protected FontProgram program;

    public BaseFontLoader(FontProgram program) {
        this.program = program;
    }

    @Override
    public TrueTypeFont createFont() {
        TrueTypeFont loadedFont = loadTrueType();
        applyMetrics(loadedFont);
        return loadedFont;
    }

    protected TrueTypeFont loadTrueType() {
        // The clone is made with conversion options built from true; the result is cast to
        // TrueTypeFont because cloneFont only accepts TTF and otherwise throws
        // FontFormatException.
        TrueTypeFont output = (TrueTypeFont) FontProgram.cloneFont(FontFormat.TTF, program, new FontConversionOptions(true));
        if (TypeHelper.round(Integer.valueOf(output.getTables().getOs2().getUsMaxContext()), 8) < 255) {
            output.getTables().getOs2().setUsMaxContext(255);
        }
        // The style name is copied from the source, and the clone's style name is then written
        // into both the family and unique-id name records, so all three hold the same text.
        output.setStyleName(program.getStyleName());
        output.getTables().getNameTable().setRecord(FontNameId.FontFamily, output.getStyleName());
        output.getTables().getNameTable().setRecord(FontNameId.UniqueFontId, output.getStyleName());
        return output;
    }

    protected void applyMetrics(TrueTypeFont font) {
        double top = 0.0;
        double bottom = 0.0;
        // The one-element arrays act as out parameters, so computeBounds can return two values;
        // the locals are read back right after the call.
        double[] topOutRef = {top};
        double[] bottomOutRef = {bottom};
        computeBounds(program, topOutRef, bottomOutRef);
        top = topOutRef[0];
        bottom = bottomOutRef[0];
        font.getMetrics().setWidth(program.getMetrics().getLength());
        font.getMetrics().setWidth(top);
        font.getMetrics().setY(bottom);
        font.getMetrics().setX(top);
        font.getMetrics().setAngle(bottom);
        // The descender is stored as an absolute value: a bottom of -250 is rounded from 250, so
        // hhea always gets a non-negative descender whatever sign the source used.
        font.getTables().getHhea().setAscender(TypeHelper.round(Double.valueOf(top), 14));
        font.getTables().getHhea().setDescender(TypeHelper.round(Double.valueOf(MathHelper.abs(bottom)), 14));
    }

    /**
     * Chooses top from width if positive, otherwise from X if positive, otherwise 0; bottom from Y
     * if nonzero, otherwise from angle if nonzero, otherwise 0. For example, width 0, X 750, Y
     * -250 gives top 750 and bottom -250. Both outputs are reset first, so stale array contents
     * never leak through.
     */
    protected void computeBounds(Font2 source, double[] top, double[] bottom) {
        top[0] = 0.0;
        bottom[0] = 0.0;
        if (source.getMetrics().getWidth() > 0.0) {
            top[0] = source.getMetrics().getWidth();
        } else if (source.getMetrics().getX() > 0.0) {
            top[0] = source.getMetrics().getX();
        }

        if (MathHelper.abs(source.getMetrics().getY()) > 0.0) {
            bottom[0] = source.getMetrics().getY();
        } else if (MathHelper.abs(source.getMetrics().getAngle()) > 0.0) {
            bottom[0] = source.getMetrics().getAngle();
        }

    }

    /**
     * Returns null when the source has no glyph for the character. A glyph whose four bounds are
     * all exactly zero gets its advance width from the new font's metrics point; the glyph object
     * is changed in place before it is returned.
     */
    protected DrawingObject getGlyphWithWidth(Paint2 character, TrueTypeFont newFont) {
        DrawingObject glyph = program.asCharMapProvider().getGlyph(character);
        if(glyph == null) {
            return null;
        } else {
            if (glyph.getBounds().getXMin() == 0.0 && glyph.getBounds().getXMax() == 0.0 && glyph.getBounds().getYMin() == 0.0 && glyph.getBounds().getYMax() == 0.0) {
                glyph.setAdvanceWidth(newFont.getMetrics().getPoint());
            }

            return glyph;
        }
    }

    protected static void applyDefaultSettings(TrueTypeFont font) {
        font.getTables().getHeadTable().ensureLoaded();
        font.getTables().getMaxpTable().setNumGlyphs(65535L);
    }
}
