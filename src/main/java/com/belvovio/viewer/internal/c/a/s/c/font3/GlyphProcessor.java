/*
 * Takes a glyph reference and combines a copy of the caller's transform with the font's matrix. It
 * then looks up the glyph and hands it, with the stored LoadResult, to the subclass's emit; glyphs
 * that are not found are skipped.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public abstract class GlyphProcessor implements CharStringVisitor {
    private LoadResult cmap;

    GlyphProcessor(LoadResult cmap) {
        this.cmap = cmap;
    }

    @Override
    public final void visit(FontSource2 font, FontObject id, AffineMatrix matrix) {
        //make a copy of the transform
        AffineMatrix m = new AffineMatrix();
        m.setA(matrix.getA());
        m.setB(matrix.getB());
        m.setC(matrix.getC());
        m.setD(matrix.getD());
        m.setE(matrix.getE());
        m.setF(matrix.getF());

        AffineMatrix orig;
        // A glyph count of 2 requires getGlyphs to be a GlyphWidthProvider, which supplies a
        // per-glyph matrix; any other count uses the font-wide matrix.
        if (font.getGlyphCount() == 2) {
            AffineMatrix t = ((GlyphWidthProvider) font.getGlyphs()).getTransformFor(id);
            orig = t.multiply(m);
        } else {
            orig = font.getGlyphs().getFontData().multiply(m);
        }

        Element3 item = lookupGlyph(font, id, orig);
        // skip non-existent glyphs
        if (item == null) {
            return;
        }

        emit(orig, item, cmap);
    }

    private static Element3 lookupGlyph(FontSource2 font, FontObject id, AffineMatrix orig) {
        return font.getGlyph(id);
    }

    /**
     * Called only with a non-null glyph and the combined matrix.
     */
    abstract void emit(AffineMatrix matrix, Element3 glyph, LoadResult location);
}
