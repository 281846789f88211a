/*
 * Something that reports its width and draws onto a Canvas2 at x, y.
 */
package com.belvovio.viewer.internal.layout2;

import com.belvovio.viewer.internal.c.a.e.a.graphics.Canvas2;

public interface Drawable 
{
    float getWidth();
    void draw(Canvas2 canvas, float x, float y);
}
