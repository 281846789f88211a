/*
 * Abstract base for renderers that draw into ContentGraphics at a given point, carrying x, y
 * offsets and spacing that start at zero.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.pdf.content.ContentGraphics;
import com.belvovio.viewer.internal.color.PointF2;

abstract class OffsetRenderer {
    float offsetX = 0.0F;
    float offsetY = 0.0F;
    float spacing = 0.0F;

    public abstract void render(ContentGraphics graphics, PointF2 offset) throws Exception;
}
