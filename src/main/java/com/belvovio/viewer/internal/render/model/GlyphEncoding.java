/*
 * Maps characters to glyph codes: mapCode records an integer code for a char and lookup returns a
 * GlyphCode for a char.
 */
package com.belvovio.viewer.internal.render.model;

public interface GlyphEncoding {

    void mapCode(int glyphCode, char c);

    GlyphCode lookup(char c);
}
