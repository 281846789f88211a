/*
 * A glyph run can report its horizontal advance, draw itself at a point on a Graphics2, and give
 * its outline under a TransformMatrix.
 */
package com.belvovio.viewer.internal.c.a.s.c.glyph;

import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

import java.awt.Shape;

public interface GlyphSource {
    float getAdvance();

    void draw(Graphics2 graphics, float x, float y);

    Shape getOutline(TransformMatrix matrix);
}
