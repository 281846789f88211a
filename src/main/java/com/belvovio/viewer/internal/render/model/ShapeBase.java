/*
 * Holds per-glyph widths and bounds, plus pair distances keyed by glyph index; subclasses supply
 * measure to map a glyph code to that index.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.support.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.support.geometry.Rectangle2;
import com.belvovio.viewer.internal.fonts.type1.metrics.GlyphCache;
import com.belvovio.viewer.internal.fonts.type1.metrics.GlyphEntry;
import com.belvovio.viewer.internal.fonts.type1.metrics.GlyphInfo;

public abstract class ShapeBase implements FontMetrics2 {
    private AffineTransform2 parent;

    public AffineTransform2 getParent() {
        return parent;
    }

    private long timestamp;

    @Override
    public long getUnitsPerEm() {
        return timestamp;
    }

    private Rectangle2 bounds;

    public void setBounds(Rectangle2 value) {
        bounds = value;
    }

    private boolean flag;

    public final void setFlag(boolean value) {
        flag = value;
    }

    // Width and bounds of each glyph, keyed by glyph code.
    AttributeMap glyphAttributes = new AttributeMap();

    // Pair entries keyed by the index of the first glyph.
    public GlyphCache connections = new GlyphCache();

    /**
     * Both glyphs go through measure; the entry is filed under the left index and records the
     * right index and the distance.
     */
    public void connect(GlyphCode left, GlyphCode right, double distance) {
        GlyphEntry entry = new GlyphEntry();
        entry.index = measure(right);
        entry.distance = distance;
        connections.addGlyph(measure(left), entry);
    }

    public abstract int measure(GlyphCode c);

    /**
     * Stores the width and bounds under the glyph code for getAdvance to read back.
     */
    public void setAttribute(GlyphCode c, double width, Rectangle2 path) {
        GlyphInfo attributes = new GlyphInfo();
        attributes.width = width;
        attributes.bounds = path;
        glyphAttributes.put(c, attributes);
    }

    @Override
    public double getAdvance(GlyphCode c, FontSize fontScale) {
        // Unknown glyphs give 0; fontScale does not affect the result.
        if (glyphAttributes.containsKey(c))
            return ((GlyphInfo) glyphAttributes.get(c)).width;
        return 0;
    }

}
