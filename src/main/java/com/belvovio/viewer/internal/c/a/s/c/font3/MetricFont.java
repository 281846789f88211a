/*
 * A font that carries metrics only. Table and glyph access throw FontFormatException4, and the
 * name comes from its FontInfo's full name. FontInfo avoids getTables for this type and gives an
 * empty box and matrix and 1000 units per em.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class MetricFont extends OpenTypeFont {

    public MetricFont(FontDescriptor2 parent) {
        super(parent);
    }

    @Override
    public FontProgram getTables() {
        throw new FontFormatException4("Metric font doesn't support glyphs retrieval");
    }

    @Override
    public CharMapper2 getOutlines() {
        return super.getOutlines();
    }

    @Override
    public String getName() {
        return ((FontInfo) this.getGlyphs()).getFullName();
    }

    @Override
    public Element3 getGlyphByName(String name) {
        throw new FontFormatException4("Metric font doesn't support glyphs retrieval");
    }

    @Override
    public Element3 getGlyph(FontKey name) {
        throw new FontFormatException4("Metric font doesn't support glyphs retrieval");
    }

}
