/*
 * Turns two points on an ellipse into path segments along the arc between them. The constructor
 * measures each point's angle with computeAngles, puts the pair in ascending order and records in
 * reversed whether it had to swap them. It then builds an EllipticalArc from the context's
 * semi-axes and rotation and flattens that arc's path iterator into a SegmentList. All the work
 * happens in the constructor, and the getters only hand back the stored results, so a caller that
 * needs the original direction must check isReversed.
 */
package com.belvovio.viewer.internal.rendering.imaging.vector.support.ellipse;

import com.belvovio.viewer.internal.rendering.imaging.vector.support.calc.Calc;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.calc.EllipticalArc;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.Segment;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.SegmentList;
import com.belvovio.viewer.internal.path.PathEmitter;
import com.belvovio.viewer.internal.path.PathSink;

import java.awt.geom.PathIterator;

/**
 * Class for resampling an ellipse segment between two angles
 */
public class AdaptiveResampler {
    private SegmentList segments;
    private final boolean reversed;

    public AdaptiveResampler(AntiDiagonalPaintContext ctx, float beforeLastX, float beforeLastY,
                             float lastX, float lastY, boolean sweepFlag) {
        double[] angles = computeAngles(ctx, beforeLastX, beforeLastY, lastX, lastY, sweepFlag);
        double angle1 = angles[0];
        double angle2 = angles[1];

        // A true value means the arc is built from the last point's angle towards the earlier
        // point's angle, which is the opposite of the input order.
        reversed = angle1 > angle2;
        if (reversed) {
            double temp = angle1;
            angle1 = angle2;
            angle2 = temp;
        }

        segments = buildSegments(new EllipticalArc(0.0, 0.0, ctx.semiAxisX, ctx.semiAxisY, ctx.rotation, angle1, angle2, false));
    }

    /**
     * @return segments path
     */
    public SegmentList getSegments() {
        return segments;
    }

    /**
     * @return true if reversed
     */
    public boolean isReversed() {
        return reversed;
    }

    /**
     * Both angles are measured against the (1,0) direction, mirrored by normalizeAngle and shifted
     * by the ellipse rotation. The flag then sets the direction: false makes angle1 the smaller by
     * moving it back a full turn, and true does the same to angle2. For example, with the flag
     * false, angles of 1.0 and 0.5 become about -5.283 and 0.5.
     */
    public double[] computeAngles(AntiDiagonalPaintContext ctx, float beforeLastX, float beforeLastY, float lastX, float lastY, boolean sweepFlag) {
        double angle1 = ctx.normalizeAngle(Calc.angleBetween(beforeLastX, beforeLastY, 1.0F, 0.0F));
        double angle2 = ctx.normalizeAngle(Calc.angleBetween(lastX, lastY, 1.0F, 0.0F));

        angle1 -= ctx.rotation;
        angle2 -= ctx.rotation;

        if (!sweepFlag) {
            if (angle1 >= angle2) {
                angle1 -= 2 * Math.PI;
            }
        } else {
            if (angle2 >= angle1) {
                angle2 -= 2 * Math.PI;
            }
        }
        return new double[] {angle1, angle2};
    }

    private SegmentList buildSegments(EllipticalArc arc) {
        PathIterator iterator = arc.getPathIterator(null);

        SegmentList result = new SegmentList();

        PathEmitter.emitPathIterator(iterator, new PathSink() {
            @Override
            public void moveTo(float x1, float y1) {
                result.addLast(Segment.ofMove(x1, y1));
            }

            @Override
            public void lineTo(float x2, float y2) {
                result.addLast(Segment.ofMove(x2, y2));
            }

            @Override
            public void quadTo(float xa, float ya, float xb, float yb) {
                result.addLast(Segment.ofQuad(xa, ya, xb, yb));
            }

            @Override
            public void curveTo(float c1x, float c1y, float c2x, float c2y, float x3, float y3) {
                result.addLast(Segment.ofCurve(c1x, c1y, c2x, c2y, x3, y3));
            }

            @Override
            public void closePath() {
            }

            @Override
            public void finish() {
            }
        });

        return result;
    }
}
