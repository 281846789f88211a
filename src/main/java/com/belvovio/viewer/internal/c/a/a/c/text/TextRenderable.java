/*
 * Contract for a piece of text that can be drawn at a point, outlined under a transform, and
 * measured by its advance.
 */
package com.belvovio.viewer.internal.c.a.a.c.text;

import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.Graphics2;

import java.awt.Shape;

public interface TextRenderable {
    public void draw2(Graphics2 graphics, float x, float y);

    public Shape getOutline2(Matrix2 affineTransform);

    public float getAdvance();
}
