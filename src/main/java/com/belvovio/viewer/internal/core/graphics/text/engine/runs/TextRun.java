/*
 * A drawable text span that paints at a point, gives a transformed outline and reports its
 * advance.
 */
package com.belvovio.viewer.internal.core.graphics.text.engine.runs;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;

import java.awt.Shape;

public interface TextRun {
    void draw(Canvas2 canvas, float x, float y);

    Shape getOutline(Matrix2 matrix);

    float getAdvance();
}
