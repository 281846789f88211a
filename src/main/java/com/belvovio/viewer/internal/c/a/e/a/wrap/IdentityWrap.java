package com.belvovio.viewer.internal.c.a.e.a.wrap;

import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

/**
 * Identity wrapper.
 */
public class IdentityWrap implements PointWrap {
    @Override
    public void wrap(FloatPoint c1, FloatPoint c2) {
        // c1 is taken over unchanged
        c2.setX(c1.getX());
        c2.setY(c1.getY());
    }
}
