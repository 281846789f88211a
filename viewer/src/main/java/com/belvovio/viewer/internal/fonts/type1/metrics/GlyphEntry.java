/*
 * Plain holder of a glyph's advance and index, which GlyphCache uses as key.
 */
package com.belvovio.viewer.internal.fonts.type1.metrics;

public class GlyphEntry
{
    public double advance;
    public int glyphIndex;
}
