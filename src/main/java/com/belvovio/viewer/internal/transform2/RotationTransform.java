/*
 * Rotates a frame together with its path annotations. rotate first rewrites the knot points of
 * every BezierKnotRecord, using the shared rotation matrix plus a flip point offset. It then calls
 * rotateFlip on the frame with the same rotation value, through runWithoutClip so the frame's
 * state is null during the call.
 */
package com.belvovio.viewer.internal.transform2;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.psd.imageresources.BezierKnotRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.blending.RotationMatrix;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Action0;
import com.belvovio.viewer.internal.tiff.frame.TiffFrame2;

public class RotationTransform extends PageTransform {

    /**
     * One matrix is reused for every point. Each rotatePoint call overwrites the matrix's input
     * and output, so calls must not overlap.
     */
    private final RotationMatrix matrix = new RotationMatrix(0.0F, 0.0F);

    public RotationTransform(TiffFrame2 frame) {
        super(frame);
    }

    public final void rotate(final int rotation) {
        applyRotation(rotation);
        runWithoutClip(new Action0() {

            @Override
            public void execute() {
                getFrame().rotateFlip(rotation);
            }
        });
    }

    private void applyRotation(final int rotation) {
        // The flip point depends only on the rotation value. It is computed once per rotate and
        // added to every point of every record.
        final Point2 flipPoint = RotationMatrix.computeFlipPoint(16777214, 16777214, rotation);

        applyToAnnotations(new ValueCallback<BezierKnotRecord>() {

            @Override
            public void invoke(BezierKnotRecord knotRecord) {
                rotateAnnotations(knotRecord, flipPoint, rotation);
            }
        });
    }

    private void rotateAnnotations(final BezierKnotRecord knotRecord, Point2 point, int rotation) {
        knotRecord.setKnotPoints(rotatePoints(knotRecord.getKnotPoints(), point, rotation));
    }

    private Point2[] rotatePoints(Point2[] points, Point2 flipPoint, int rotation) {
        // The output array has the same length and order as the input points.
        Point2[] result = new Point2[points.length];
        for (int i = 0; i < points.length; i++)
            result[i] = rotatePoint(points[i], flipPoint, rotation);
        return result;
    }

    private Point2 rotatePoint(Point2 point, Point2 flipPoint, int rotation) {
        // X and Y are swapped before the rotation and swapped back afterwards. The flip point's Y
        // is added to the new Y and its X to the new X.
        matrix.setInputPoint(Point2.toPointF(new Point2(point.getY(), point.getX())));
        matrix.rotate(rotation);
        Point2 t = Point2.fromPointF(matrix.getOutputPoint());
        return new Point2(t.getY() + flipPoint.getY(), t.getX() + flipPoint.getX());
    }

}
