/*
 * Rewrites the Bezier knot points of a shape's records so they follow a rotate or flip, or a crop,
 * of the containing image; resize requests throw NotImplementedException and setBackground does
 * nothing. Both rotateFlip and cropTo walk every record, change only BezierKnotRecord entries, and
 * give each one a new three-point array. The two coordinates of a point are swapped when read and
 * swapped back when written. Each method first checks whether the container is an
 * ImageResourceBlock already marked as changed; if it is not, a snapshot is taken after the edits.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.imageresources.BezierKnotRecord;
import com.belvovio.viewer.internal.psd.imageresources.ImageResourceBlock;
import com.belvovio.viewer.internal.psd.imageresources.RecordContainer;
import com.belvovio.viewer.internal.psd.imageresources.ResourcePayload;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageOperation;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;

/**
 * This class implements rotation, flip and crop functions for shape element
 */
public class ShapeTransform implements ImageOperation {
    private RecordContainer shapeGroup;
    private int width;
    private int height;

    private static final int MAX_24BIT = 8388607; // 2^23 - 1

    /**
     * The container width and height are used only by cropTo, to derive the scale factors.
     */
    public ShapeTransform(RecordContainer container, int containerWidth, int containerHeight) {
        shapeGroup = container;
        width = containerWidth;
        height = containerHeight;
    }

    @Override
    public final void rotateFlip(int flipAction) {
        // Read before any edit, so that at the end a snapshot is taken only when the data was not
        // already marked as changed.
        boolean enableEnity = isTrackingEnabled();

        ResourcePayload[] subBlocks = shapeGroup.getRecords();

        ResourcePayload subBlock;

        // The mapper has a zero size, and the offset that computeFlipPoint gives for a 16777214 by
        // 16777214 area is added to every mapped point afterwards.
        RotateFlipMapper xformer = new RotateFlipMapper(0f, 0f);
        Point2 offset = RotateFlipMapper
                .computeFlipPoint(16777214, 16777214, flipAction);

        for (int index = 0; index < subBlocks.length; index++) {
            subBlock = subBlocks[index];

            if (TypeHelper
                    .isInstance(subBlock, BezierKnotRecord.class)) {
                BezierKnotRecord uniformKnot =
                        (BezierKnotRecord) subBlock;

                Point2[] knotPoints = uniformKnot.getKnotPoints();
                Point2[] newValues = new Point2[3];
                // Only the first three points are mapped; a record with fewer than three points
                // throws ArrayIndexOutOfBoundsException.
                for (int i = 0; i < 3; i++) {
                    xformer.setInputPoint(Point2.toPointF(new Point2(knotPoints[i].getY(),
                            knotPoints[i].getX())));
                    xformer.applyRotateFlip(flipAction);
                    Point2 turnedPoint =
                            Point2.fromPointF(xformer.getOutputPoint());
                    // The coordinates are swapped back and the same offset is added to each point,
                    // per axis.
                    newValues[i] = new Point2(turnedPoint.getY() + offset.getY(),
                            turnedPoint.getX() + offset.getX());
                }
                uniformKnot.setKnotPoints(newValues);
            }
        }
        // If the container is not an ImageResourceBlock, endTracking finds nothing to snapshot.
        if (!enableEnity) {
            endTracking();
        }
    }

    @Override
    public final void resize(int width, int height, final int useSmoothing) {
        throw new NotImplementedException();
    }

    @Override
    public void resizeScaled(double xScale, double yScale, int useSmoothing) {
        throw new NotImplementedException();
    }

    @Override
    public final void setBackground(float alpha, boolean needPreserveAlpha, Color2 backgroundColor) {
        // do nothing
    }

    // get position & size of crop rectangle in relative coords
    @Override
    public final void cropTo(Rectangle2 bounds) {
        boolean enableEnity = isTrackingEnabled();
        ResourcePayload[] subBlocks = shapeGroup.getRecords();
        ResourcePayload subBlock;
        final int recSize = 16777214;

        // Example: image width 200 with a crop 100 wide and starting at left 50 gives scale 2 and
        // shift (50 / 200) * 2 * 16777214 = 8388607. A coordinate of 16777214 then maps to
        // 33554428 - 8388607 = 25165821.
        double scaleSlideToImageX = width / (double) bounds.getWidth();
        double scaleSlideToImageY = height / (double) bounds.getHeight();
        double shiftSlideToImageX = (bounds.getLeft() / (double) width) * scaleSlideToImageX * recSize;
        double shiftSlideToImageY = (bounds.getTop() / (double) height) * scaleSlideToImageY * recSize;

        for (int index = 0; index < subBlocks.length; index++) {
            subBlock = subBlocks[index];

            if (TypeHelper
                    .isInstance(subBlock, BezierKnotRecord.class)) {
                BezierKnotRecord uniformKnot =
                        (BezierKnotRecord) subBlock;

                Point2[] knotPoints = uniformKnot.getKnotPoints();
                Point2 leftTop;
                Point2[] newValues = new Point2[3];
                for (int i = 0; i < 3; i++) {
                    leftTop = new Point2(knotPoints[i].getY(), knotPoints[i].getX());
                    // The int cast truncates the scaled and shifted value toward zero.
                    newValues[i] = new Point2((int) (leftTop.getY() * scaleSlideToImageY - shiftSlideToImageY),
                            (int) (leftTop.getX() * scaleSlideToImageX - shiftSlideToImageX));

                }
                uniformKnot.setKnotPoints(newValues);
            }
        }
        if (!enableEnity) {
            endTracking();
        }
    }

    //Returns snapshot tracing mode state
    private boolean isTrackingEnabled() {
        // Any container that is not an ImageResourceBlock reports false.
        ImageResourceBlock irb = TypeHelper.tryCast(shapeGroup, ImageResourceBlock.class);
        if (irb != null) {
            return irb.isDataChanged();
        }
        return false;
    }

    // End snapshot tracing
    private void endTracking() {
        ImageResourceBlock irb = TypeHelper.tryCast(shapeGroup, ImageResourceBlock.class);
        if (irb != null) {
            irb.takeSnapshot();
        }
    }
}
