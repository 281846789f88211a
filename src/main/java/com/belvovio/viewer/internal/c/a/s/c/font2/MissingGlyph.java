/*
 * Glyph tagged missing-glyph whose unicode and glyph name both return the fixed text missing-glyph
 * instead of reading attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.font2;

public class MissingGlyph extends Glyph
{
    public MissingGlyph() {
        this.tagName = "missing-glyph";
    }
    
    @Override
    public String getUnicode() {
        return "missing-glyph";
    }
    
    @Override
    public String getGlyphName() {
        return "missing-glyph";
    }
}
