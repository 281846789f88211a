/*
 * Rotates or flips a frame together with its vector paths, with one rotateFlipType driving both
 * steps. Every path point is passed through a shared RotateFlipPoint and shifted by an offset
 * computed once per call. The updated records are written back to the frame. The raster is then
 * rotated with its data cache detached.
 */
package com.belvovio.viewer.internal.c.a.i.internal.transforms;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.shaded.vendor.imaging.formats.common.paths.PathPointRecord;
import com.belvovio.viewer.internal.tiff.image.TiffFrame2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Actions.Action;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ForEachAction;
import com.belvovio.viewer.internal.geometry8.RotateFlipPoint;

public class RotateTransform extends TransformBase {
    /**
     * Reused for every point, so its source is overwritten on each call, and calls to
     * transformPoint on one instance must not overlap.
     */
    private final RotateFlipPoint matrix;

    public RotateTransform(TiffFrame2 target) {
        super(target);
        this.matrix = new RotateFlipPoint(0.0f, 0.0f);
    }

    public final void rotateFlip(final int rotateFlipType) {
        buildTransform(rotateFlipType);
        runWithoutSink(new Action() {
            @Override
            public void invoke() {
                RotateTransform.this.getFrame().rotateFlip(rotateFlipType);
            }
        });
    }

    private void buildTransform(int rotateFlipType) {
        // Computed once and shared by all points of all records in this call.
        final Point2 rotatedSize = RotateFlipPoint.rotatedSize(16777214, 16777214, rotateFlipType);
        applyToFrames(new ForEachAction<PathPointRecord>() {
            @Override
            public void invoke(PathPointRecord frame) {
                RotateTransform.this.applyTransform(frame, rotatedSize, rotateFlipType);
            }
        });
    }

    private void applyTransform(PathPointRecord frame, Point2 size, int rotateFlipType) {
        Point2[] points = frame.getPoints();
        frame.setPoints(transformPoints(points, size, rotateFlipType));
    }

    private Point2[] transformPoints(Point2[] points, Point2 size, int rotateFlipType) {
        Point2[] transformed = new Point2[points.length];
        for (int i = 0; i < points.length; i++) {
            transformed[i] = transformPoint(points[i], size, rotateFlipType);
        }
        return transformed;
    }

    private Point2 transformPoint(Point2 bounds, Point2 size, int rotateFlipType) {
        // The point's coordinates are swapped before the RotateFlipPoint step and swapped back
        // afterwards, then the precomputed size is added to each axis.
        Point2 raw = new Point2(bounds.getY(), bounds.getX());
        this.matrix.setSource(Point2.toPointF(raw));
        this.matrix.rotateFlip(rotateFlipType);
        Point2 swapped = Point2.fromPointF(this.matrix.getTransformed());
        return new Point2(swapped.getY() + size.getY(), swapped.getX() + size.getX());
    }
}
