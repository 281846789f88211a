/*
 * Turns an ellipse described by ArcParams, plus two direction vectors, into path items for an arc
 * around the origin. The constructor computes the start and end angles and swaps them when the
 * start is the larger one, recording that swap. It then builds an EllipticArc over the ordered
 * angles and copies its path iterator into a PathItemList. Callers read the items through getPath
 * and learn from isReversed whether the angles were swapped.
 */
package com.belvovio.viewer.internal.core.imaging.engine.drawing.arc;

import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathSink;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.traversal.PathWalker;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItem;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItemList;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.geometry.EllipticArc;

import java.awt.geom.PathIterator;

public class ArcToPath {

    /**
     * Filled once by the constructor; getPath hands out this same list, so a change made by one
     * caller is seen by the next.
     */
    private PathItemList resultPath;

    private final boolean reversed;

    public ArcToPath(ArcParams params, float cX, float cY, float startX, float startY, boolean isLargeAngle) {
        double[] angles = computeAngles(params, cX, cY, startX, startY, isLargeAngle);
        double startAngle = angles[0];
        double endAngle = angles[1];

        // With finite angles, computeAngles leaves start below end when isLargeAngle is false and
        // end below start when it is true, so this flag ends up equal to isLargeAngle.
        reversed = startAngle > endAngle;

        if (reversed) {
            double t = startAngle;
            startAngle = endAngle;
            endAngle = t;
        }

        // The arc is built around (0, 0), so the items are relative to the origin and not to any
        // point passed in.
        EllipticArc ellipse = new EllipticArc(0, 0, params.radiusX, params.radiusY, params.rotation, startAngle, endAngle, false);

        resultPath = toPath(ellipse);
    }

    public PathItemList getPath() {
        return resultPath;
    }

    public boolean isReversed() {
        return reversed;
    }

    public double[] computeAngles(ArcParams params, float cX, float cY, float startX, float startY, boolean isLargeAngle) {

        // angles relative to the X axis
        double startAngle = params.normalizeAngle(GeometryMath.angleBetween(cX, cY, 1, 0));
        // The start comes from the cX/cY vector and the end from the startX/startY vector; both
        // are normalized by ArcParams before the rotation is subtracted.
        double endAngle = params.normalizeAngle(GeometryMath.angleBetween(startX, startY, 1, 0));

        // adjust for rotation
        startAngle -= params.rotation;
        endAngle -= params.rotation;

        // The 2π shift sets the order: without isLargeAngle the start is pushed below the end,
        // otherwise the end is pushed below the start. Example: start 1 and end 0.5 without
        // isLargeAngle give start 1 − 2π ≈ −5.283, a span of about 5.78 radians.
        if (!isLargeAngle) {
            if (startAngle >= endAngle)
                startAngle -= 2 * Math.PI;
        } else {
            if (endAngle >= startAngle)
                endAngle -= 2 * Math.PI;
        }

        return new double[]{startAngle, endAngle};
    }


    /**
     * Copies each segment one to one; closePath and finish add nothing, so the list never holds a
     * close item.
     */
    private PathItemList toPath(EllipticArc shape) {
        PathIterator iter = shape.getPathIterator(null);
        final PathItemList items = new PathItemList();

        PathWalker.walk(iter, new PathSink() {
            @Override
            public void moveTo(float x, float y) {
                items.addLastItem(PathItem.moveTo(x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                items.addLastItem(PathItem.lineTo(x, y));
            }

            @Override
            public void quadTo(float x1, float y1, float x2, float y2) {
                items.addLastItem(PathItem.quadTo(x1, y1, x2, y2));
            }

            @Override
            public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
                items.addLastItem(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
            }

            @Override
            public void closePath() {
                //skip
            }

            @Override
            public void finish() {
                //skip
            }
        });
        return items;
    }

}
