/*
 * Rebuilds a path as a new Path2D.Double with the source winding rule, passing coordinates through
 * a CoordinateMapper. transformPathPoints maps every coordinate, control points included.
 * transformPathWithDeltas maps only segment end points and moves each control point by the shift
 * its neighbouring end points received, so curves keep their shape relative to the moved ends.
 * transformShape feeds a shape's untransformed iterator into the delta variant. Both consume the
 * iterator to its end, and segment types other than the five PathIterator constants are skipped.
 */
package com.belvovio.viewer.internal.core.platform.runtime.library.pathsnap;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

public class PathTransformer {

    public static Shape transformShape(Shape shape, CoordinateMapper mapper) {
        // A null transform asks the shape for its own coordinates, unchanged.
        PathIterator iterator = shape.getPathIterator(null);
        return transformPathWithDeltas(iterator, mapper);
    }

    // Maps end points and shifts control points by the offsets applied to the neighbouring end points
    public static Shape transformPathWithDeltas(PathIterator iterator, CoordinateMapper mapper) {
        Path2D.Double path = new Path2D.Double();
        path.setWindingRule(iterator.getWindingRule());

        // Six slots fit the largest segment, a cubic with two control points and an end point; the
        // same array is reused for every segment.
        double[] coords = new double[6];

        // Shift of the most recent end point, which becomes the start of the next curve. It stays
        // 0 until the first segment sets it, and a close leaves it unchanged.
        double previousDx = 0;
        double previousDy = 0;

        while (!iterator.isDone()) {
            int type = iterator.currentSegment(coords);

            switch (type) {
                case PathIterator.SEG_MOVETO:
                    double[] moveTarget = mapWithDeltas(coords[0], coords[1], mapper);
                    double mappedX = moveTarget[0], mappedY = moveTarget[1];
                    double moveDx = moveTarget[2], moveDy = moveTarget[3];

                    path.moveTo(mappedX, mappedY);

                    previousDx = moveDx;
                    previousDy = moveDy;
                    break;

                case PathIterator.SEG_LINETO:
                    double[] lineTarget = mapWithDeltas(coords[0], coords[1], mapper);
                    double lineX = lineTarget[0], lineY = lineTarget[1];
                    double lineDx = lineTarget[2], lineDy = lineTarget[3];

                    path.lineTo(lineX, lineY);

                    previousDx = lineDx;
                    previousDy = lineDy;
                    break;

                case PathIterator.SEG_QUADTO: {
                    double originalControlX = coords[0];
                    double originalControlY = coords[1];
                    double[] end = mapWithDeltas(coords[2], coords[3], mapper);

                    double endX = end[0], endY = end[1];
                    double endDx = end[2], endDy = end[3];

                    // The single control point relates to both ends, so it moves by the average of
                    // their shifts: a start dx of 0.1 and an end dx of -0.1 leave the control x
                    // where it was.
                    double controlShiftX = (previousDx + endDx) / 2;
                    double controlShiftY = (previousDy + endDy) / 2;

                    double controlX = originalControlX + controlShiftX;
                    double controlY = originalControlY + controlShiftY;

                    path.quadTo(controlX, controlY, endX, endY);

                    previousDx = endDx;
                    previousDy = endDy;
                    break;
                }

                case PathIterator.SEG_CUBICTO: {
                    double originalControlX1 = coords[0];
                    double originalControlY1 = coords[1];
                    double originalControlX2 = coords[2];
                    double originalControlY2 = coords[3];
                    double[] end = mapWithDeltas(coords[4], coords[5], mapper);

                    double endX = end[0], endY = end[1];
                    double endDx = end[2], endDy = end[3];

                    // The first control point follows the start point's shift and the second
                    // follows the end point's, so the tangent direction at each end is kept.
                    double control1X = originalControlX1 + previousDx;
                    double control1Y = originalControlY1 + previousDy;
                    double control2X = originalControlX2 + endDx;
                    double control2Y = originalControlY2 + endDy;

                    path.curveTo(control1X, control1Y, control2X, control2Y, endX, endY);

                    previousDx = endDx;
                    previousDy = endDy;
                    break;
                }

                case PathIterator.SEG_CLOSE:
                    path.closePath();
                    break;
            }

            iterator.next();
        }

        return path;
    }

    public static Shape transformPathPoints(PathIterator iterator, CoordinateMapper mapper) {
        Path2D.Double path = new Path2D.Double();
        path.setWindingRule(iterator.getWindingRule());

        double[] coords = new double[6];

        while (!iterator.isDone()) {
            int type = iterator.currentSegment(coords);

            switch (type) {
                case PathIterator.SEG_MOVETO:
                    // Each coordinate is mapped on its own, so a quad or cubic control point is
                    // moved independently of its ends.
                    path.moveTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]));
                    break;
                case PathIterator.SEG_LINETO:
                    path.lineTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]));
                    break;
                case PathIterator.SEG_QUADTO:
                    path.quadTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]),
                            mapper.mapX(coords[2]), mapper.mapY(coords[3]));
                    break;
                case PathIterator.SEG_CUBICTO:
                    path.curveTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]),
                            mapper.mapX(coords[2]), mapper.mapY(coords[3]),
                            mapper.mapX(coords[4]), mapper.mapY(coords[5]));
                    break;
                case PathIterator.SEG_CLOSE:
                    path.closePath();
                    break;
            }

            iterator.next();
        }

        return path;
    }

    private static double[] mapWithDeltas(double x, double y, CoordinateMapper mapper) {
        double mappedX = mapper.mapX(x);
        double mappedY = mapper.mapY(y);
        // Returns mappedX, mappedY, deltaX and deltaY in that order; each delta is the mapped
        // minus the original value, so 0.3 mapped to 0.5 gives 0.2.
        double deltaX = mappedX - x;
        double deltaY = mappedY - y;
        return new double[]{mappedX, mappedY, deltaX, deltaY};
    }
}
