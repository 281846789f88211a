/*
 * Wraps a LineMetrics2 and an advance width and presents them as the properties of one glyph.
 * Every getter except getAdvance forwards to a single accessor of the wrapped metrics, so the
 * values live in that object and not in fields here. The no-argument constructor leaves the
 * metrics null, so those forwarding getters need one of the other two constructors first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.drawing6.RectF;

/**
 * Represents a single glyph.
 */
public class GlyphBox {

    public float getAscent() {
        return this.metrics.getPrimarySize();
    }

    private LineMetrics2 metrics;
    private float advance;

    public GlyphBox() {
    }

    public GlyphBox(LineMetrics2 metrics, float advance) {
        this.metrics = metrics;
        this.advance = advance;
    }

    public GlyphBox(float ascent, float advance, RectF bounds,
                    byte flags) {
        this.metrics = new LineMetrics2(ascent, bounds.deepClone(), flags);
        this.advance = advance;
    }

    public float getAdvance() {
        return this.advance;
    }

    public RectF getBounds() {
        return this.metrics.getBoundsCopy();
    }

    public float getDescent() {
        return this.metrics.getStart();
    }

    public boolean isFixedWidth() {
        return this.metrics.isKindOne();
    }

    public boolean isHidden() {
        return this.metrics.isKindZero();
    }

    public boolean isWrapped() {
        return this.metrics.hasFlag();
    }

    public float getScale() {
        return this.metrics.getExtent();
    }

    /**
     * The index is whatever the wrapped metrics report as their flags value, not a separately
     * stored counter.
     */
    public int getIndex() {
        return this.metrics.getFlags();
    }

    public boolean isSelected() {
        return this.metrics.isKindTwo();
    }

    public boolean isCollapsed() {
        return this.metrics.isKindThree();
    }
}
