package com.belvovio.viewer.internal.c.a.e.a.wrap;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;

/**
 * Mirrored wrapper.
 */
public class MirroredWrap extends TileWrap {
    // flags if the points should be flipped over the x or y (or both) axest
    // when being wrapped around
    private boolean mirrorX;
    private boolean mirrorY;

    /**
     * Initializes TileWrap with clipBounds area and stores the flip flags.
     */
    public MirroredWrap(FloatRectangle clipBounds, boolean x, boolean y) {
        super(clipBounds);
        mirrorX = x;
        mirrorY = y;
    }

    /**
     * Wraps c1's position around clip frame and possibly mirrors results.
     * TileWrap already clamps result between clipBounds.
     */
    @Override
    protected void wrapOutside(FloatPoint c1, FloatPoint c2) {
        wrapX(c1, c2);
        wrapY(c1, c2);
        if (mirrorX) {
            mirrorHorizontal(c1, c2);
        }
        if (mirrorY) {
            mirrorVertical(c1, c2);
        }
    }

    /**
     * Mirrors c2's x coordinate.
     */
    private void mirrorHorizontal(FloatPoint c1, FloatPoint c2) {
        boolean tileIsOdd = (tileIndexX(c1) % 2) != 0;
        if (tileIsOdd)
            c2.setX((clipBounds.getX() + maxX) - c2.getX());
    }

    /**
     * Mirrors c2's y coordinate.
     */
    private void mirrorVertical(FloatPoint c1, FloatPoint c2) {
        boolean tileIsOdd = (tileIndexY(c1) % 2) != 0;
        if (tileIsOdd)
            c2.setY((clipBounds.getY() + maxY) - c2.getY());
    }
}
