/*
 * Wraps a Rectangle2 so it can serve both as a value holder and as edge bounds, with each edge
 * getter delegating to the rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.Bounds;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.ValueHolder;

public class RectangleHolder implements ValueHolder, Bounds {
    private Rectangle2 bounds = new Rectangle2();

    public RectangleHolder(float X, float Y, float width, float height) {
        bounds = new Rectangle2(X, Y, width, height);
    }

    /**
     * Copies the values of bound into the holder's own rectangle, created by the field
     * initializer, rather than keeping the argument.
     */
    public RectangleHolder(Rectangle2 bound) {
        bound.copyTo(bounds);
    }

    /**
     * Returns the internal rectangle itself, so changes made through it change this holder's
     * edges.
     */
    public Rectangle2 getBounds() {
        return bounds;
    }

    @Override
    public float getLeft() {
        return bounds.getLeft();
    }

    @Override
    public float getTop() {
        return bounds.getTop();
    }

    @Override
    public float getRight() {
        return bounds.getRight();
    }

    @Override
    public float getBottom() {
        return bounds.getBottom();
    }

    @Override
    public Object getValue() {
        return getBounds();
    }
}
