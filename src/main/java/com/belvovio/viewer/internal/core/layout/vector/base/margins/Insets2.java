/*
 * Holds four float offsets, with helpers to copy, clear and mirror them and to turn them into a
 * three-point path around an origin.
 */
package com.belvovio.viewer.internal.core.layout.vector.base.margins;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.core.layout.vector.base.shapes.PathShapes;

public class Insets2 {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public void copyTo(Insets2 target) {
        target.left = left;
        target.top = top;
        target.right = right;
        target.bottom = bottom;
    }

    public void reset() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    /**
     * Exchanges left with right and top with bottom, which mirrors the offsets across both axes.
     */
    public void swap() {
        float tmp;
        tmp = left;
        left = right;
        right = tmp;
        tmp = top;
        top = bottom;
        bottom = tmp;
    }

    /**
     * The first point is the midpoint of the origin shifted by (left, top) and by (right, bottom).
     * The second is that midpoint moved by the absolute vector, and the third is the origin
     * shifted by (left, top). With origin (0,0), offsets 1, 2, 3, 4 and absolute (10,0), the
     * points are (2,3), (12,3) and (1,2).
     */
    public PathShapes.PathShape toPath(float originX, float originY, float absoluteX, float absoluteY) {
        float topFromOriginX = originX + left;
        float topFromOriginY = originY + top;
        float leftFromRightX = originX + right;
        float leftFromRightY = originY + bottom;
        float rightFromOriginX = originX + absoluteX + left;
        float rightFromOriginY = originY + absoluteY + top;
        float bottomFromOriginX = originX + absoluteX + right;
        float bottomFromOriginY = originY + absoluteY + bottom;
        return PathShapes.fromPoints(
                new FloatPoint((topFromOriginX + leftFromRightX) / 2, (topFromOriginY + leftFromRightY) / 2),
                new FloatPoint((rightFromOriginX + bottomFromOriginX) / 2,
                               (rightFromOriginY + bottomFromOriginY) / 2),
                new FloatPoint(topFromOriginX, topFromOriginY));
    }
}
