/*
 * Draws, outlines and measures the characters from startIndex to endIndex of a TextMeasurer
 * through one java.awt.font.TextLayout. That layout is built on first use and then reused by every
 * later call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.textlayout;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.rendering.imaging.drawing.awt.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.cd.g.measure.TextMeasure;

import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;

public class LazyTextRun implements TextRun {
    private final TextMeasure metrics;
    private final TextMeasurer measurer;
    private final int startIndex;
    private final int endIndex;
    private TextLayout layout;

    public LazyTextRun(TextMeasure metrics, TextMeasurer measurer, int startIndex, int endIndex) {
        this.metrics = metrics;
        this.measurer = measurer;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public void draw(GraphicsContext gfx, float x, float y) {
        layout().draw(gfx.getGraphics2D(), x, y);
    }

    @Override
    public Shape getOutline(AffineMatrix transform) {
        return layout().getOutline(transform.getTransform());
    }

    @Override
    public float getAdvance() {
        // With a measurer, the width is the layout's visible advance, which leaves out trailing
        // whitespace; without one, TextMeasure supplies the width. draw and getOutline need a
        // non-null measurer, since only this method has a fallback.
        if (measurer != null) {
            return layout().getVisibleAdvance();
        }
        return metrics.getAdvance(startIndex, endIndex);
    }

    // the layout is created on first use only
    private TextLayout layout() {
        if (layout == null) {
            layout = measurer.getLayout(startIndex, endIndex);
        }
        return layout;
    }
}
