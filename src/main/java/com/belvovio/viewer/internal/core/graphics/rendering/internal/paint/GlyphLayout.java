/*
 * Draws and outlines a character range by building a java.awt.font TextLayout from the measurer on
 * first use and keeping it for later calls. The advance is that layout's visible advance, which
 * leaves out trailing whitespace. When no measurer was given, the advance is the TextMeasure width
 * over the same range.
 */
package com.belvovio.viewer.internal.core.graphics.rendering.internal.paint;

import com.belvovio.viewer.internal.core.graphics.rendering.internal.drawing.DrawingSurface;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.geometry.TransformMatrix;
import com.belvovio.viewer.internal.core.graphics.rendering.internal.measure.TextMeasure;

import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;

/**
 * Painting glyphs by a TextLayout created lazily from a TextMeasurer.
 */
public class GlyphLayout implements GlyphPainter {
    private final TextMeasure measure;
    private final TextMeasurer measurer;
    private TextLayout layout;
    private final int start;
    private final int end;

    public GlyphLayout(TextMeasure measure, TextMeasurer measurer, int start, int end) {
        this.measure = measure;
        this.measurer = measurer;
        this.start = start;
        this.end = end;
    }

    @Override
    public void draw6(DrawingSurface graphics, float x, float y) {
        getLayout().draw(graphics.getGraphics2D(), x, y);
    }

    @Override
    public Shape getOutline4(TransformMatrix tx) {
        return getLayout().getOutline(tx.toAffineTransform());
    }

    @Override
    public float getAdvance() {
        if (measurer != null) {
            return getLayout().getVisibleAdvance();
        }
        return measure.width(start, end);
    }

    /**
     * The layout is created once, on first use. Drawing or outlining with a null measurer throws
     * NullPointerException here.
     */
    private TextLayout getLayout() {
        if (layout == null) {
            layout = measurer.getLayout(start, end);
        }
        return layout;
    }
}
