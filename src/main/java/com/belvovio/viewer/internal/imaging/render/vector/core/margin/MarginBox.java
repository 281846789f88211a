/*
 * Holds four float offsets and applies them to a rectangle; copyTo, reset and mirror copy or
 * change the values in place, and toQuad builds a shape from the shifted rectangle.
 */
package com.belvovio.viewer.internal.imaging.render.vector.core.margin;

import com.belvovio.viewer.internal.imaging.render.vector.core.shapes.ShapeFactory;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

public class MarginBox {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public void copyTo(MarginBox other) {
        other.left = this.left;
        other.top = this.top;
        other.right = this.right;
        other.bottom = this.bottom;
    }

    public void reset() {
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
    }

    /**
     * Swaps left with right and top with bottom; calling it twice restores the original values.
     */
    public void mirror() {
        float temp = this.left;
        this.left = this.right;
        this.right = temp;
        temp = this.top;
        this.top = this.bottom;
        this.bottom = temp;
    }

    /**
     * Moves a rectangle by the margins and converts it to a ShapeFactory.CurveShape
     */
    public ShapeFactory.CurveShape toQuad(float left, float top, float width, float height) {
        // left and top shift one copy of each corner, right and bottom shift a second copy; the
        // shape gets the midpoint of each pair at the top-left and bottom-right, plus the first
        // top-left copy. Example: rectangle (10,20) of size 100x50 with offsets 1,2,3,4 gives
        // (12,23), (112,73) and (11,22).
        float x0 = left + this.left;
        float y0 = top + this.top;
        float x1 = left + this.right;
        float y1 = top + this.bottom;
        float x2 = left + width + this.left;
        float y2 = top + height + this.top;
        float x3 = left + width + this.right;
        float y3 = top + height + this.bottom;
        return ShapeFactory.fromPoints(new FloatPoint((x0 + x1) / 2, (y0 + y1) / 2),
                new FloatPoint((x2 + x3) / 2, (y2 + y3) / 2),
                new FloatPoint(x0, y0)
        );
    }
}
