package com.belvovio.viewer.internal.c.a.e.a.wrap;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatRectangle;

/**
 * Tile wrapper.
 */
public class TileWrap implements PointWrap {
    protected FloatRectangle clipBounds;
    protected float maxX;
    protected float maxY;

    /**
     * Initializes clipbounds, representing this gradient class's boundary, max X, max Y coordinates.
     */
    public TileWrap(FloatRectangle boundary) {
        clipBounds = new FloatRectangle(boundary.getX(), boundary.getY(), boundary.getWidth(),
                boundary.getHeight());
        maxX = clipBounds.getX() + clipBounds.getWidth() - 1;
        maxY = clipBounds.getY() + clipBounds.getHeight() - 1;
    }

    @Override
    public void wrap(FloatPoint nearest, FloatPoint wrapped) {
        // check if nearest is inside clip bounds
        if (clipBounds.contains(nearest.getX(), nearest.getY())) {
            wrapped.setX(nearest.getX());
            wrapped.setY(nearest.getY());
        } else {
            // nearest lies outside the clip bounds
            wrapOutside(nearest, wrapped);
        }

        // keep the result inside the clip bounds
        clamp(wrapped);
    }

    protected void wrapOutside(FloatPoint nearest, FloatPoint wrapped) {
        wrapX(nearest, wrapped);
        wrapY(nearest, wrapped);
    }

    protected void wrapX(FloatPoint c1, FloatPoint c2) {
        if (c1.getX() < clipBounds.getX()) {
            int tileFactor = tileIndexX(c1);
            c2.setX(c1.getX() + (tileFactor * clipBounds.getWidth()));
        } else {
            float n = (c1.getX() - clipBounds.getX()) % clipBounds.getWidth();
            if (Math.abs(n - clipBounds.getWidth()) < 1e-05)
                n = 0;
            c2.setX(n + clipBounds.getX());
        }
    }

    protected void wrapY(FloatPoint c1, FloatPoint c2) {
        if (c1.getY() < clipBounds.getY()) {
            int tileFactor = tileIndexY(c1);
            c2.setY(c1.getY() + (tileFactor * clipBounds.getHeight()));
        } else {
            float n = (c1.getY() - clipBounds.getY()) % clipBounds.getHeight();
            if (Math.abs(n - clipBounds.getHeight()) < 1e-05)
                n = 0;
            c2.setY(n + clipBounds.getY());
        }
    }

    protected void clamp(FloatPoint c2) {
        clampX(c2);
        clampY(c2);
    }

    protected void clampX(FloatPoint c2) {
        if (c2.getX() < clipBounds.getX()) {
            c2.setX(clipBounds.getX());
        }
        if (c2.getX() > maxX) {
            c2.setX(maxX);
        }
    }

    protected void clampY(FloatPoint c2) {
        if (c2.getY() < clipBounds.getY()) {
            c2.setY(clipBounds.getY());
        }
        if (c2.getY() > maxY) {
            c2.setY(maxY);
        }
    }

    /**
     * @param c The point to get number tile from.
     * @return A number that provides the integer division factor of a
     * coordinate and brush tile width.
     */
    protected int tileIndexX(FloatPoint c) {
        if (c.getX() < clipBounds.getX())
            return (int) Math.ceil((clipBounds.getX() - c.getX()) / clipBounds.getWidth());
        else
            return (int) ((c.getX() - clipBounds.getX()) / clipBounds.getWidth());
    }

    /**
     * @param c The point to get number tile from.
     * @return A number that provides the integer division factor of a
     * coordinate and brush tile height.
     */
    protected int tileIndexY(FloatPoint c) {
        if (c.getY() < clipBounds.getY())
            return (int) Math.ceil((clipBounds.getY() - c.getY()) / clipBounds.getHeight());
        else
            return (int) ((c.getY() - clipBounds.getY()) / clipBounds.getHeight());
    }
}
