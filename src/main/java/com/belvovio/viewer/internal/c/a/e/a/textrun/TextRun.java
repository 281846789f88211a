/*
 * Paints a character range through a java.awt TextLayout built lazily from a TextMeasurer, and
 * reports its advance from that layout or, when no TextMeasurer was given, from the TextMetrics
 * range width. Drawing always goes through the layout, so it needs a TextMeasurer.
 */
package com.belvovio.viewer.internal.c.a.e.a.textrun;

import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;
import com.belvovio.viewer.internal.c.a.e.a.measure.TextMetrics;

import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;

public class TextRun implements RunPainter {

    private final TextMetrics measurer;
    private final TextMeasurer textMeasurer;
    private TextLayout layout;

    private final int startIndex;
    private final int endIndex;

    public TextRun(TextMetrics measurer, TextMeasurer textMeasurer, int startIndex, int endIndex) {
        this.measurer = measurer;
        this.textMeasurer = textMeasurer;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public void draw4(Canvas2 canvas, float x, float y) {
        getLayout().draw(canvas.getGraphics2D(), x, y);
    }

    @Override
    public float getAdvance() {
        if (textMeasurer != null) {
            // The visible advance leaves out trailing whitespace, as java.awt TextLayout defines
            // it.
            return getLayout().getVisibleAdvance();
        }
        return measurer.getAdvanceBetween(startIndex, endIndex);

    }

    private TextLayout getLayout() {
        // Built once on first use and reused by every later draw or advance call.
        if (layout == null) {
            layout = textMeasurer.getLayout(startIndex, endIndex);
        }
        return layout;
    }
}
