/*
 * Folds any point into a rectangle so a pattern repeats across the plane: points inside pass
 * through, points outside are shifted by whole tiles in each axis, and the result is then clamped
 * between the rectangle's origin and maxX, maxY. Subclasses override wrapPoint and reuse wrapX,
 * wrapY and the tile counts.
 */
package com.belvovio.viewer.internal.c.a.s.c.tiling;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

public class TileWrapper implements PointMapper {

    protected RectangleF2 bounds;
    protected float maxX;
    protected float maxY;

    public TileWrapper(RectangleF2 bounds) {
        // Copies the rectangle so later changes to the caller's bounds do not move the tiles.
        this.bounds = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        // maxX and maxY are one unit short of the far edges; with x 0 and width 10, maxX is 9.
        this.maxX = this.bounds.getX() + this.bounds.getWidth() - 1;
        this.maxY = this.bounds.getY() + this.bounds.getHeight() - 1;
    }

    @Override
    public void mapPoint(FloatPoint src, FloatPoint dest) {
        if (this.bounds.contains(src.getX(), src.getY()))
        {
            dest.setX(src.getX());
            dest.setY(src.getY());
        }
        else
        {
            wrapPoint(src, dest);
        }

        // Clamping also catches values a wrap leaves in the last unit, such as 9.5, which becomes
        // 9.
        clampPoint(dest);
    }

    protected void wrapPoint(FloatPoint src, FloatPoint dest)
    {
        wrapX(src, dest);
        wrapY(src, dest);
    }

    protected void wrapX(FloatPoint src, FloatPoint dest)
    {
        if (src.getX() < this.bounds.getX())
        {
            // Left of the bounds the shift is rounded up; with x 0 and width 10, -12 needs 2 tiles
            // and lands on 8.
            int xTiles = tilesX(src);
            // shift the point right by whole tiles into the bounds
            dest.setX(src.getX() + xTiles * this.bounds.getWidth());
        }
        else
        {
            float newX = (src.getX() - this.bounds.getX()) % this.bounds.getWidth();
            // Float rounding can leave a remainder just under the width, which is treated as the
            // tile start instead.
            if (Math.abs(newX - this.bounds.getWidth()) < 0.00001)
                newX = 0;

            dest.setX(newX + this.bounds.getX());
        }
    }

    protected void wrapY(FloatPoint src, FloatPoint dest)
    {
        if (src.getY() < this.bounds.getY())
        {
            int yTiles = tilesY(src);
            // shift the point down by whole tiles into the bounds
            dest.setY(src.getY() + yTiles * this.bounds.getHeight());
        }
        else
        {
            float newY = (src.getY() - this.bounds.getY()) % this.bounds.getHeight();
            if (Math.abs(newY - this.bounds.getHeight()) < 0.00001)
                newY = 0;

            dest.setY(newY + this.bounds.getY());
        }
    }

    protected void clampPoint(FloatPoint dest)
    {
        clampX(dest);
        clampY(dest);
    }

    protected void clampX(FloatPoint dest)
    {
        if (dest.getX() < this.bounds.getX())
            dest.setX(this.bounds.getX());

        if (dest.getX() > this.maxX)
            dest.setX(this.maxX);
    }

    protected void clampY(FloatPoint dest)
    {
        if (dest.getY() < this.bounds.getY())
            dest.setY(this.bounds.getY());

        if (dest.getY() > this.maxY)
            dest.setY(this.maxY);

    }

    protected int tilesX(FloatPoint p) {

        if (p.getX() < this.bounds.getX())
        {
            // Counts tiles from the bounds origin: rounded up to the left, truncated to the right,
            // so both -12 and 23 give 2.
            return (int)Math.ceil((this.bounds.getX() - p.getX()) / this.bounds.getWidth());
        }

        return (int)((p.getX() - this.bounds.getX()) / this.bounds.getWidth());
    }

    protected int tilesY(FloatPoint p) {

        if (p.getY() < this.bounds.getY())
        {
            return (int)Math.ceil((this.bounds.getY() - p.getY()) / this.bounds.getHeight());
        }

        return (int)((p.getY() - this.bounds.getY()) / this.bounds.getHeight());
    }

}
