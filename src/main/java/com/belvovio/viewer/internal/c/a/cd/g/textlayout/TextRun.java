/*
 * A piece of laid-out text that can be drawn at a point, outlined under a transform and asked for
 * its advance width.
 */
package com.belvovio.viewer.internal.c.a.cd.g.textlayout;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.rendering.imaging.drawing.awt.graphics.GraphicsContext;

import java.awt.Shape;

public interface TextRun {
    void draw(GraphicsContext gfx, float x, float y);
    Shape getOutline(AffineMatrix transform);
    float getAdvance();
}
