/*
 * A TextRun backed by java.awt.font. draw and getOutline go through a TextLayout that is built for
 * the stored character range on first use and reused afterwards. getAdvance prefers that layout's
 * visible advance and falls back to the TextMeasure advance when there is no TextMeasurer.
 */
package com.belvovio.viewer.internal.core.graphics.text.engine.runs;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.core.rendering.toolkit.engine.measure.TextMeasure;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;

import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;

/**
 * Text run laid out lazily from a TextMeasurer
 */
public class MeasuredTextRun implements TextRun {
    private final TextMeasure measurer;
    private final TextMeasurer textMeasurer;
    private TextLayout layout;
    private final int startIndex;
    private final int endIndex;

    public MeasuredTextRun(TextMeasure measurer, TextMeasurer textMeasurer, int startIndex, int endIndex) {
        this.measurer = measurer;
        this.textMeasurer = textMeasurer;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public void draw(Canvas2 g, float x, float y) {
        // Needs a non-null TextMeasurer, since both drawing and outlines always go through
        // getLayout.
        this.getLayout().draw(g.getGraphics(), x, y);
    }

    @Override
    public Shape getOutline(Matrix2 transform) {
        return this.getLayout().getOutline(transform.getTransform());
    }

    @Override
    public float getAdvance() {
        if (this.textMeasurer != null) {
            // The visible advance leaves out trailing whitespace, so it can be shorter than the
            // advance of the full range.
            return this.getLayout().getVisibleAdvance();
        }
        return this.measurer.getAdvance(this.startIndex, this.endIndex);
    }

    private TextLayout getLayout() {
        if (this.layout == null)
            this.layout = this.textMeasurer.getLayout(this.startIndex, this.endIndex);
        return this.layout;
    }
}
