/*
 * Represents the characters from start up to limit as one drawable run. It builds its TextLayout
 * from the TextMeasurer on first use and caches it.
 */
package com.belvovio.viewer.internal.c.a.a.c.text;

import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.measure.LineMeasurer;

import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;

public class TextRun  implements TextRenderable {

    private final LineMeasurer metrics;
    private final TextMeasurer measurer;
    private final int start;
    private final int limit;

    /**
     * Stays null until the first draw, outline or advance request that goes through the measurer.
     */
    private TextLayout layout;

    public TextRun(LineMeasurer metrics, TextMeasurer measurer, int start, int limit) {
        this.metrics = metrics;
        this.measurer = measurer;
        this.start = start;
        this.limit = limit;
    }

    public void draw2(Graphics2 graphics, float x, float y) {
        getLayout().draw(graphics.getNativeGraphics(), x, y);
    }

    public Shape getOutline2(Matrix2 affineTransform) {
        return getLayout().getOutline(affineTransform.getTransform());
    }

    public float getAdvance() {
        // With a measurer, the advance is the layout's visible advance, which leaves out trailing
        // whitespace; without one, it comes from the line metrics.
        if (measurer != null) {
            return getLayout().getVisibleAdvance();
        } else {
            return metrics.advanceBetween(start, limit);
        }
    }

    private TextLayout getLayout() {
        // draw2 and getOutline2 always reach this method, so they need a non-null measurer.
        if (layout == null) {
            layout = measurer.getLayout(start, limit);
        }
        return layout;
    }
}
