/*
 * Maps any point into a pixel rectangle by repeating the rectangle in both directions. transform()
 * passes inside points through, sends others to wrapPoint(), which MirrorWrapper overrides, and
 * then clamps the result between the bounds origin and the last pixel row and column. tileIndexX
 * and tileIndexY count how many widths or heights a point lies from the bounds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wrap;

import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;

/// <summary>
/// Wraps coordinates of pixels out of a texture image with repeating of the texture.
/// </summary>
public class TileWrapper implements WrapFunction {
    protected RectF bounds;
    protected float maxX;
    protected float maxY;
    public TileWrapper(RectF bounds) {
        // The bounds are copied into a new RectF; maxX and maxY are the last pixel positions, e.g.
        // x 0 and width 10 give maxX 9.
        this.bounds = new RectF(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());

        this.maxX = this.bounds.getX() + this.bounds.getWidth() - 1;
        this.maxY = this.bounds.getY() + this.bounds.getHeight() - 1;
    }

    @Override
    public void transform(FloatPoint point, FloatPoint result) {
        if (this.bounds.contains(point.getX(), point.getY())) {
            result.setX(point.getX());
            result.setY(point.getY());
        } else {
            wrapPoint(point, result);
        }

        // Clamping catches wrapped values past the last pixel, e.g. x 9.5 with maxX 9 becomes 9.
        clampPoint(result);
    }

    protected void wrapPoint(FloatPoint point, FloatPoint result) {
        wrapX(point, result);
        wrapY(point, result);
    }

    protected void wrapX(FloatPoint point, FloatPoint result) {
        if (point.getX() < this.bounds.getX()) {
            // With x 0 and width 10, x -3 lies in tile 1 and maps to 7.
            int tileX = tileIndexX(point);
            result.setX(point.getX() + tileX * this.bounds.getWidth());
        } else {
            float wrapX = (point.getX() - this.bounds.getX()) % this.bounds.getWidth();
            // A float remainder within 0.00001 of the width is snapped to 0, the start of the
            // tile.
            if (Math.abs(wrapX - this.bounds.getWidth()) < 0.00001) {
                wrapX = 0;
            }
            result.setX(wrapX + this.bounds.getX());
        }
    }

    protected void wrapY(FloatPoint point, FloatPoint result) {
        if (point.getY() < this.bounds.getY()) {
            int tileY = tileIndexY(point);
            result.setY(point.getY() + tileY * this.bounds.getHeight());
        } else {
            float wrapY = (point.getY() - this.bounds.getY()) % this.bounds.getHeight();
            if (Math.abs(wrapY - this.bounds.getHeight()) < 0.00001) {
                wrapY = 0;
            }
            result.setY(wrapY + this.bounds.getY());
        }
    }

    protected void clampPoint(FloatPoint point) {
        clampX(point);
        clampY(point);
    }

    protected void clampX(FloatPoint point) {
        if (point.getX() < this.bounds.getX()) {
            point.setX(this.bounds.getX());
        }

        if (point.getX() > this.maxX) {
            point.setX(this.maxX);
        }
    }

    protected void clampY(FloatPoint point) {
        if (point.getY() < this.bounds.getY()) {
            point.setY(this.bounds.getY());
        }

        if (point.getY() > this.maxY) {
            point.setY(this.maxY);
        }
    }

    protected int tileIndexX(FloatPoint point) {
        if (point.getX() < this.bounds.getX()) {
            // Ceil puts a point just left of the bounds in tile 1; the truncation below keeps
            // points inside the bounds in tile 0.
            return (int) Math.ceil((this.bounds.getX() - point.getX()) / this.bounds.getWidth());
        }

        return (int) ((point.getX() - this.bounds.getX()) / this.bounds.getWidth());
    }

    protected int tileIndexY(FloatPoint point) {
        if (point.getY() < this.bounds.getY()) {
            return (int) Math.ceil((this.bounds.getY() - point.getY()) / this.bounds.getHeight());
        }

        return (int) ((point.getY() - this.bounds.getY()) / this.bounds.getHeight());
    }
}
