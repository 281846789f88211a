/*
 * A laid-out line as LineLayout hands it out: glyph count, alignment, advances and size metrics,
 * painting at an x/y origin, and outline or bounding shapes at that origin, the outline taking a
 * given font.
 */
package com.belvovio.viewer.internal.c.a.s.c.textlayout;

import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.core.engine.rendering.drawing.gdi.Graphics;

import java.awt.Shape;

public interface TextSegment {
    int getGlyphCount();

    int getAlignment();

    float getGlyphAdvance(int start, int end);

    float getWidth();

    float getHeight();

    float getLeading();

    float getMaxSegmentWidth();

    float getSegmentAdvance();

    float getBaseline();

    void paint(Graphics graphics, float x, float y);

    Shape getShape(float x, float y, FontValue font);

    Shape getBounds(float x, float y);
}
