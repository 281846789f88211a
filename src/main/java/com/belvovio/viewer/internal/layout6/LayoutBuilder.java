/*
 * Measures token sequences by handing them to a LineLayouter and folding the resulting lines into
 * one bounding size. It also measures single text runs through a ColumnWidthCalculator. The
 * LineLayouter receives this builder at construction, so line layout and run measurement share the
 * same calculator.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;

final class LayoutBuilder {
    private final LineLayouter measurer;
    private final ColumnWidthCalculator textMeasurer;

    public LayoutBuilder(ColumnWidthCalculator widthCalculator, PageInfo defaultStyle, int maxWidth) {
        // Assigned before the LineLayouter is built with this, so the calculator is already in
        // place once the builder is handed out.
        this.textMeasurer = widthCalculator;
        this.measurer = new LineLayouter(this, defaultStyle, maxWidth);
    }

    /**
     * Width is the widest line, and height sums each line's height plus a 2-unit gap, the same gap
     * LayoutVisitor.layoutItems adds per row; lines of 30x10 and 50x12 give 50x26.
     */
    public final com.belvovio.viewer.internal.drawing10.FloatSize measure(TokenSequence nodes) {
        if (nodes == null) {
            return com.belvovio.viewer.internal.drawing10.FloatSize.Empty;
        } else {
            com.belvovio.viewer.internal.collections7.ItemCollection lines = this.measurer.layout(nodes);
            float maxWidth = 0.0F;
            float totalHeight = 0.0F;

            Iterator it = lines.getEnumerator();
            try {
                while (it.hasNext()) {
                    TextLine line = (TextLine) it.next();
                    maxWidth = com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper.max(maxWidth, line.getSize().getWidth());
                    totalHeight += line.getSize().getHeight() + 2.0F;
                }
            } finally {
                if (com.belvovio.viewer.internal.reflection4.TypeHelper.isSpecialIterator(it, com.belvovio.viewer.internal.layout6.runtime.arrays.Disposable.class)) {
                    ((com.belvovio.viewer.internal.layout6.runtime.arrays.Disposable) it).close();
                }

            }

            return new com.belvovio.viewer.internal.drawing10.FloatSize(maxWidth, totalHeight);
        }
    }

    public final com.belvovio.viewer.internal.drawing10.FloatSize measureText(String text, PageInfo style, int factor) {
        // Null or empty text returns FloatSize.Empty without calling the calculator.
        return com.belvovio.viewer.internal.layout6.runtime.arrays.StringHelper.isNullOrEmpty(text) ? com.belvovio.viewer.internal.drawing10.FloatSize.Empty : this.textMeasurer.splitAndMeasure(text, style, factor);
    }

    public final com.belvovio.viewer.internal.collections7.ItemCollection<TextLine> collectItems(TokenSequence nodes) {
        return this.measurer.layout(nodes);
    }
}
