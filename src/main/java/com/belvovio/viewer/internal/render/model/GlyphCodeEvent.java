/*
 * Event carrying the glyph code that GlyphCodeList passes to each GlyphAddedListener when a code
 * is added.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;

public class GlyphCodeEvent extends Marker {

    public GlyphCode glyphCode;

    public GlyphCodeEvent(GlyphCode glyph) {
        this.glyphCode = glyph;
    }
}
