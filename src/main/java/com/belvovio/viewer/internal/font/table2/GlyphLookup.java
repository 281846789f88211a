/*
 * Declares three ways to get a PaintFill glyph: by name and character, by code, or a default.
 */
package com.belvovio.viewer.internal.font.table2;

public interface GlyphLookup {
    PaintFill findGlyph(String name, int character);

    PaintFill getGlyph(int code);

    PaintFill getDefaultGlyph();
}
