/*
 * Gives a font's units per em and the advance of a glyph code at a given font size.
 */
package com.belvovio.viewer.internal.render.model;

public interface FontMetrics2 {

    public long getUnitsPerEm();

    public double getAdvance(GlyphCode glyphCode, FontSize fontSize);
}
