/*
 * Applies rotate-flip and offset transformations to the Bezier knot records of a PathsHolder by
 * rewriting each record's three points in place. Both transforming methods first note whether the
 * holder, when it is a PathsBlock, already reports itself modified. They then rebuild the points
 * of every BezierKnotRecord, skipping other record types, and call saveOriginal on the block only
 * if it was not modified beforehand. The stored points keep the vertical coordinate in X and the
 * horizontal one in Y, so each point is swapped before it is transformed. Scaling operations throw
 * and filling does nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PathsBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ImageTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.BezierKnotRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.paths2.PathsHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transform.PointRotateFlipTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

/**
 * Represents path as an object for transformation.
 */
public class PathNode2 implements ImageTransform {
    private static final int MASK_VALUE = 8388607;
    /**
     * The holder passed to the constructor, kept by reference; its records are edited in place.
     */
    private final PathsHolder paths;
    /**
     * Source width and height are used only by offsetBy to derive the scale factors.
     */
    private final int sourceWidth;
    private final int sourceHeight;

    /**
     * Ctor.
     *
     * @param holder       The path holder.
     * @param sourceWidth  Source width.
     * @param sourceHeight Source height.
     */
    public PathNode2(PathsHolder holder, int sourceWidth, int sourceHeight) {
        paths = holder;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
    }

    /**
     * Applies rotation and flipping to path of layer.
     *
     * @param rotateFlipType Rotation and flip value.
     */
    @Override
    public final void applyRotateFlip(int rotateFlipType) {
        //for bezier
        final PointRotateFlipTransform transform = new PointRotateFlipTransform(0, 0);
        // Read before any point changes, so close runs only for a block that was not yet modified
        // when the transformation started.
        boolean alreadyClosedForTransformation = isClosed();
        final PathRecord[] subPaths = paths.getPaths();
        // Shift added back after rotation, taken from a square of side 16777214 rotated with the
        // same value the points use.
        Point rotatedSize = PointRotateFlipTransform.getRotateFlipSize(16777214, 16777214, rotateFlipType)
                .Clone();
        for (PathRecord subPath : subPaths) {
            if (TypeHelper.isInstance(subPath, BezierKnotRecord.class)) {
                final BezierKnotRecord bezierKnotRecord = (BezierKnotRecord) subPath;
                final Point[] originalPoints = bezierKnotRecord.getPoints();
                // Each record is assumed to hold at least three points; only the first three are
                // read and written.
                final Point[] tmpPoints =
                        (Point[]) ArrayUtils.asArray(ArrayUtils.createArray(TypeHelper.typeOf(Point.class), 3));
                for (int i = 0; i < 3; i++) {
                    // Swap into x,y order, rotate about the origin with the shared transform,
                    // round to whole units, then swap back and add rotatedSize.
                    Point transformedPoint = new Point(originalPoints[i].getY(), originalPoints[i].getX());
                    transform.setSourcePoint(Point.to_PointF(transformedPoint).Clone());
                    transform.rotateFlip(rotateFlipType);
                    Point.round(transform.getResultPoint().Clone()).CloneTo(transformedPoint);
                    tmpPoints[i] = new Point(
                            transformedPoint.getY() + rotatedSize.getY(),
                            transformedPoint.getX() + rotatedSize.getX());
                }

                bezierKnotRecord.setPoints(tmpPoints);
            }
        }

        if (!alreadyClosedForTransformation) {
            close();
        }
    }

    /**
     * Not supported for paths.
     *
     * @param sx             Scale value by x.
     * @param sy             Scale value by y.
     * @param rotateFlipType Rotation and flip value.
     */
    @Override
    public final void applyScaledRotateFlip(int sx, int sy, int rotateFlipType) {
        throw new NotImplementedException();
    }

    /**
     * Not supported for paths.
     *
     * @param sx             Scale value by x.
     * @param sy             Scale value by y.
     * @param rotateFlipType Rotation and flip value.
     */
    @Override
    public final void applyScale(double sx, double sy, int rotateFlipType) {
        throw new NotImplementedException();
    }

    /**
     * Fill has no effect on the path of layer.
     *
     * @param alpha     Rectangle alpha.
     * @param inverted  Whether the rectangle is inverted.
     * @param fillColor Fill color of rectangle.
     */
    @Override
    public final void applyFill(float alpha, boolean inverted, Color fillColor) {
    }

    /**
     * Offsets rectangle of layer.
     *
     * @param rectangle The rectangle for offsetting.
     */
    @Override
    public final void offsetBy(Rectangle rectangle) {
        boolean alreadyClosedForTransformation = isClosed();
        PathRecord[] subPaths = paths.getPaths();
        int maskValue = 16777214;
        // Ratio of source size to rectangle size; this is double division, so a zero-width or
        // zero-height rectangle yields an infinite factor rather than an exception.
        double scaleByXFactor = (double) sourceWidth / rectangle.getWidth();
        double scaleByYFactor = (double) sourceHeight / rectangle.getHeight();
        // Offset in path units: left / sourceWidth * sourceWidth / width * 16777214, which reduces
        // to left / width * 16777214; for example left 10 on a rectangle 100 wide gives 1677721.4.
        double horizontalOffset =
                ((double) rectangle.getLeft() / (double) sourceWidth) * scaleByXFactor * maskValue;
        double verticalOffset =
                ((double) rectangle.getTop() / (double) sourceHeight) * scaleByYFactor * maskValue;
        for (PathRecord subPath : subPaths) {
            if (TypeHelper.isInstance(subPath, BezierKnotRecord.class)) {
                final BezierKnotRecord bezierKnotRecord = (BezierKnotRecord) subPath;
                final Point[] originalPoints = bezierKnotRecord.getPoints();
                final Point[] tmpPoints =
                        (Point[]) ArrayUtils.asArray(ArrayUtils.createArray(TypeHelper.typeOf(Point.class), 3));

                for (int i = 0; i < 3; i++) {
                    // With sourceWidth 200, width 100 and left 10, the width factor is 2.0, so a
                    // horizontal value of 8388607 becomes 8388607 * 2 - 1677721.4 = 15099492.6
                    // before toInt.
                    Point transformedPoint = new Point(originalPoints[i].getY(), originalPoints[i].getX());
                    tmpPoints[i] = new Point(
                            TypeHelper.toInt((transformedPoint.getY() * scaleByYFactor) - verticalOffset),
                            TypeHelper.toInt((transformedPoint.getX() * scaleByXFactor) - horizontalOffset));
                }

                bezierKnotRecord.setPoints(tmpPoints);
            }
        }

        if (!alreadyClosedForTransformation) {
            close();
        }
    }

    private boolean isClosed() {
        // Reports the block's modified flag, and false for any holder that is not a PathsBlock.
        final PathsBlock pathsBlock = TypeHelper.cast(paths, PathsBlock.class);
        if (pathsBlock != null) {
            return pathsBlock.isModified();
        }

        return false;
    }

    private void close() {
        // Calls saveOriginal on a PathsBlock holder and does nothing for other holders.
        final PathsBlock pathsBlock = TypeHelper.cast(paths, PathsBlock.class);
        if (pathsBlock != null) {
            pathsBlock.saveOriginal();
        }
    }
}
