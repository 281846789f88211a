/*
 * Adapts a PointF2 to the Paint and PointSource interfaces, and getX, getY and getValue all read
 * that single stored point.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.Paint;
import com.belvovio.viewer.internal.c.a.pd.internal.canvas.PointSource;

/**
 * Represents point abstraction
 */
public class PointModel implements Paint, PointSource {

    /**
     * Point instance
     */
    public PointF2 getPoint() {
        return point;
    }

    /**
     * Both constructors replace the point from this initializer, so its default value is never
     * returned.
     */
    private PointF2 point = new PointF2();

    public PointModel(int x, int y) {
        point = new PointF2(x, y);
    }

    public PointModel(float x, float y) {
        point = new PointF2(x, y);
    }

    @Override
    public float getX() {
        return point.getX();
    }

    @Override
    public float getY() {
        return point.getY();
    }

    @Override
    public Object getValue() {
        return getPoint();
    }
}
