package com.belvovio.viewer.internal.c.a.s.c.offset;

import com.belvovio.viewer.internal.c.a.s.c.curve.CurveMath;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.core.api.shapes.canvas.geometry.Sides.Side;

/**
 * Base join class
 */
abstract class AbstractJoin implements Join
{

    /**
     * @param suspectedSide The side of the path that this point should be.
     * @param incomingSegment TRUE if this is the incoming segment
     * @return TRUE if we are using the given side of the path
     */
    protected boolean isOnSide(Side suspectedSide, boolean incomingSegment) {
        // Only an incoming segment on LEFT or an outgoing segment on RIGHT counts. Any other
        // combination returns false.
        return (incomingSegment && (suspectedSide == Side.LEFT)) || (!incomingSegment && (suspectedSide == Side.RIGHT));
    }

    /**
     * Computes the intersection point of the two offset lines.
     *
     * @param px Current point X
     * @param py Current point Y
     * @param ox Previous point X
     * @param oy Previous point Y
     * @param qx Join point X
     * @param qy Join point Y
     * @param ax Offset X of the first line
     * @param ay Offset Y of the first line
     * @param bx Offset X of the second line
     * @param by Offset Y of the second line
     * @return The intersection point of the two lines
     */
    protected FloatPoint computeIntersection(float px, float py, float ox, float oy, float qx, float qy, float ax, float ay, float bx, float by)
    {
        float x2 = px - ox + ax, y2 = py - oy + ay;
        float x3 = px + ax, y3 = py + ay;
        float x4 = px + bx, y4 = py + by;
        float x1 = px + qx + bx, y1 = py + qy + by;

        float[] out = new float[2];
        // Callers check the result with GeometryUtils.isFinite and treat a non-finite point as
        // having no usable intersection.
        CurveMath.intersectLinesBounded(x2, y2, x3, y3, x4, y4, x1, y1, out, 0, 100000f);
        return new FloatPoint(out[0], out[1]);
    }
}
