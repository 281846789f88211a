/*
 * Rotates a frame by an angle. Each Bezier knot point in the frame's pages is first mapped through
 * one shared PointTransform and shifted by an offset that depends on the angle. Then the frame's
 * own rotate runs with its plotter delegate detached.
 */
package com.belvovio.viewer.internal.thirdparty.graphics.imaging.engine.frameactions;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Actions;
import com.belvovio.viewer.internal.c.a.cd.g.pathrecords.BezierKnotRecord;
import com.belvovio.viewer.internal.core.common.drawing.imaging.transforms.PointTransform;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffFrame2;

public class RotationPlotter extends FrameActionBase {
    /**
     * Reused for every point, and each point sets a new source before plotting.
     */
    private final PointTransform transform;

    public RotationPlotter(TiffFrame2 frame) {
        super(frame);

        transform = new PointTransform(0.0F, 0.0F);
    }

    /**
     * Knot points are rewritten before the frame itself is rotated.
     */
    public final void rotate(final int angle) {
        applyRotation(angle);
        runDetached(new Actions.Action0() {
            @Override
            public void invoke() {
                getFrame().rotate(angle);
            }
        });
    }

    private void applyRotation(final int angle) {
        // Computed once per rotation and added to every knot point. The same constant is passed as
        // both size arguments.
        final Point2 offset = PointTransform.flipSize(
                16777214,
                16777214, angle);

        applyToBezierKnots(new ActionDelegate<BezierKnotRecord>() {
            @Override
            public void invoke(BezierKnotRecord knot) {
                rotateKnot(knot, offset, angle);
            }
        });
    }

    private void rotateKnot(BezierKnotRecord knot, Point2 offset, int angle) {
        // Replaces the knot array with a new one of equal length rather than editing the points in
        // place.
        knot.setKnots(transformPoints(knot.getKnots(), offset, angle));
    }

    private Point2[] transformPoints(Point2[] origins, Point2 offset, int angle) {
        Point2[] results = new Point2[origins.length];

        for (int i = 0; i < origins.length; i++) {
            results[i] = transformPoint(origins[i], offset, angle);
        }

        return results;
    }

    private Point2 transformPoint(Point2 origin, Point2 offset, int angle) {
        // X and Y are swapped before plotting and swapped back when the result is built, and
        // normalize is applied to both the input and the output.
        transform.setSource(Point2.normalize(new Point2(origin.getY(), origin.getX())));
        transform.plot(angle);

        Point2 transformed = Point2.normalize(transform.getTransformed());

        return new Point2(transformed.getY() + offset.getY(), transformed.getX() + offset.getX());
    }
}
