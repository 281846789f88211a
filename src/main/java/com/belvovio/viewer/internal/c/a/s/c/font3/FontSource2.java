/*
 * Describes a loadable font: glyph count, name, measurer, character mapper, per-glyph elements,
 * and lookup of glyph keys by name.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;

public interface FontSource2 {
    int getGlyphCount();

    String getName();

    TextMeasurer2 getMeasurer();

    CharMapper2 getCharMapper();

    Element3 getElement(FontObject glyphId);

    void load(AsyncStream stream);

    FontObject[] findKeys(String name);
}
