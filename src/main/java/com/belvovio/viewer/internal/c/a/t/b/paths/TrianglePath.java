/*
 * Closed triangle path through three given points, one per fan triangle in PathBuilder.
 */
package com.belvovio.viewer.internal.c.a.t.b.paths;

import com.belvovio.viewer.internal.drawing10.FloatPoint;

import java.awt.geom.Path2D;

class TrianglePath extends Path2D.Double {
    public TrianglePath(FloatPoint startPos, FloatPoint point, FloatPoint point2) {
        this.moveTo(startPos.getX(), startPos.getY());
        this.lineTo(point.getX(), point.getY());
        this.lineTo(point2.getX(), point2.getY());
        this.closePath();
    }
}
