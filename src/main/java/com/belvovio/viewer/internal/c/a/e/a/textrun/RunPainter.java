/*
 * Draws a measured run at a point and reports its advance.
 */
package com.belvovio.viewer.internal.c.a.e.a.textrun;

import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;

public interface RunPainter {
    void draw4(Canvas2 canvas, float x, float y);

    float getAdvance();
}
