/*
 * Folds a point lying outside a rectangle back into it by whole tile widths and heights, then
 * clamps the result to tile.x..maxX and tile.y..maxY. Points already inside are copied as they
 * are. Subclasses override wrapPoint and reuse the per-axis helpers and the tile index.
 */
package com.belvovio.viewer.internal.rendering.engine.layout.graphics.wrapping;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.drawing10.FloatRectangle;

public class TileWrapper implements PointTransform {

    protected FloatRectangle tile;

    protected float maxX;

    protected float maxY;

    public TileWrapper(FloatRectangle tile)
    {
        // Works on its own new rectangle, so later changes to the caller's rectangle do not reach
        // it.
        this.tile = new FloatRectangle(tile.getX(), tile.getY(), tile.getWidth(), tile.getHeight());
        // The last kept coordinate is one unit short of the far edge: x 0 with width 10 gives maxX
        // 9.
        this.maxX = this.tile.getX() + this.tile.getWidth() - 1;
        this.maxY = this.tile.getY() + this.tile.getHeight() - 1;
    }

    @Override
    public void transform(FloatPoint source, FloatPoint transform)
    {
        if (tile.contains(source.getX(), source.getY())) {
            transform.setX(source.getX());
            transform.setY(source.getY());
        } else {
            wrapPoint(source, transform);
        }
        // Clamping follows both branches, so a value such as 9.5 in a width-10 tile ends as 9.
        clamp(transform);
    }

    protected void wrapPoint(FloatPoint source, FloatPoint transformed)
    {
        wrapX(source, transformed);
        wrapY(source, transformed);
    }

    protected void wrapX(FloatPoint source, FloatPoint transformed)
    {
        if (source.getX() < tile.getX()) {
            int tileIndex = tileIndexX(source);
            // Adds as many widths as tileIndexX counts: with x 0 and width 10, source -23 gives
            // index 3 and -23 + 30 = 7.
            transformed.setX(source.getX() + tileIndex * tile.getWidth());

        } else {
            float diff = (source.getX() - tile.getX()) % tile.getWidth();
            // A float remainder that comes out just under the width is treated as zero, which
            // keeps the result at the start of the tile rather than at its far edge.
            if (Math.abs(diff - tile.getWidth()) < 1e-05) {
                diff = 0;
            }
            transformed.setX(diff + tile.getX());
        }
    }

    protected void wrapY(FloatPoint source, FloatPoint transformed)
    {
        if (source.getY() < tile.getY()) {
            int tileIndex = tileIndexY(source);
            transformed.setY(source.getY() + tileIndex * tile.getHeight());

        } else {
            float diff = (source.getY() - tile.getY()) % tile.getHeight();
            if (Math.abs(diff - tile.getHeight()) < 1e-05) {
                diff = 0;
            }
            transformed.setY(diff + tile.getY());
        }
    }

    protected void clamp(FloatPoint pt)
    {
        clampX(pt);
        clampY(pt);
    }

    protected void clampX(FloatPoint pt)
    {
        if (pt.getX() < tile.getX()) {
            pt.setX(tile.getX());
        }
        if (pt.getX() > maxX) {
            pt.setX(maxX);
        }
    }

    protected void clampY(FloatPoint pt)
    {
        if (pt.getY() < tile.getY()) {
            pt.setY(tile.getY());
        }
        if (pt.getY() > maxY) {
            pt.setY(maxY);
        }
    }

    protected int tileIndexX(FloatPoint p)
    {
        if (p.getX() < tile.getX()) {
            // Left of the tile the count is rounded up, so -23 with width 10 gives 3; on the right
            // it is truncated, so 25 gives 2.
            return (int)Math.ceil((tile.getX() - p.getX()) / tile.getWidth());
        }
        return (int)((p.getX() - tile.getX()) / tile.getWidth());
    }

    protected int tileIndexY(FloatPoint p)
    {
        if (p.getY() < tile.getY()) {
            return (int)Math.ceil((tile.getY() - p.getY()) / tile.getHeight());
        }
        return (int)((p.getY() - tile.getY()) / tile.getHeight());
    }
}
