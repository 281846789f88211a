/*
 * Supplies one glyph run that draws itself, gives its outline and measures its advance through a
 * java.awt TextLayout. That layout is built from the TextMeasurer for the start and length range
 * the first time it is needed and then kept in the layout field.
 */
package com.belvovio.viewer.internal.c.a.s.c.glyph;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.textmeasure.TextMeasure;

import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;

public class LayoutGlyphSource implements GlyphSource {
    private final TextMeasure font;
    private final TextMeasurer measurer;
    private final int start;
    private final int length;

    private TextLayout layout;

    public LayoutGlyphSource(TextMeasure font, TextMeasurer measurer, int start, int length) {
        this.font = font;
        this.measurer = measurer;
        this.start = start;
        this.length = length;
    }

    @Override
    public void draw(Graphics2 graphics, float x, float y) {
        getLayout().draw(graphics.getGraphics2D(), x, y);
    }

    @Override
    public Shape getOutline(TransformMatrix matrix) {
        return getLayout().getOutline(matrix.getTransform());
    }

    @Override
    public float getAdvance() {
        // Without a measurer, the advance comes from the font's advanceBetween over the same range
        // and no layout is built, but draw and getOutline still need the measurer.
        if (measurer != null) {
            return getLayout().getVisibleAdvance();
        } else {
            return font.advanceBetween(start, length);
        }
    }

    // Created lazily on first use.
    private TextLayout getLayout() {
        // Later calls reuse the cached instance, so the range is measured only once.
        if (layout == null) {
            layout = measurer.getLayout(start, length);
        }
        return layout;
    }
}
