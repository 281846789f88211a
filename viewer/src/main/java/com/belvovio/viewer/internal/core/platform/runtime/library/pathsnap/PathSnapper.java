/*
 * Snaps every coordinate of a path, control points included, to a square grid whose step is one
 * quarter of the line width, then rebuilds the shape through PathTransformer.transformPathPoints.
 * snapPath uses the tolerance-based upward snap, and snapPathNearest rounds to the nearest grid
 * line.
 */
package com.belvovio.viewer.internal.core.platform.runtime.library.pathsnap;

import java.awt.Shape;
import java.awt.geom.PathIterator;

public class PathSnapper {
    public static Shape snapPath(PathIterator source, double lineWidth) {
        FloorGridMapper mapper = new FloorGridMapper(lineWidth);
        return transformPath(source, mapper);
    }

    public static Shape snapPathNearest(PathIterator source, double lineWidth) {
        NearestGridMapper mapper = new NearestGridMapper(lineWidth);
        return transformPath(source, mapper);
    }

    private static Shape transformPath(PathIterator source, CoordinateMapper mapper) {
        return PathTransformer.transformPathPoints(source, mapper);
    }

    private static class FloorGridMapper implements CoordinateMapper {
        private final double step;
        private final double epsilon;
        private final double snapLimit;

        private FloorGridMapper(double lineWidth) {
            // Grid step and tolerance scale with the line width relative to 0.25
            double scale = lineWidth / 0.25;
            // With lineWidth 1 this gives scale 4, step 0.25, epsilon 0.008 and snapLimit 0.242. A
            // line width of 0 makes step 0, so every value % step is NaN.
            step = scale * 0.0625;
            epsilon = scale * 0.002;
            snapLimit = step - epsilon;
        }

        @Override
        public double mapX(double x) {
            return snapValue(x);
        }

        @Override
        public double mapY(double y) {
            return snapValue(y);
        }

        private double snapValue(double value) {
            // Values move up to the next grid line unless they sit within epsilon above one. With
            // step 0.25, 0.3 becomes 0.5 and 0.255 becomes 0.25; for negatives, -0.3 becomes -0.25
            // and -0.495 becomes -0.5.
            double remainder = value % step;
            if (value < 0) {
                if (Math.abs(remainder) < snapLimit) {
                    return value - remainder;
                } else {
                    return value - step - remainder;
                }
            }
            if (remainder < epsilon) {
                return value - remainder;
            }
            return value + step - remainder;
        }
    }

    private static class NearestGridMapper implements CoordinateMapper {
        private final double step;
        private final double halfStep;

        NearestGridMapper(double lineWidth) {
            double scale = lineWidth / 0.25;
            step = scale * 0.0625;
            halfStep = step / 2;
        }

        @Override
        public double mapX(double x) {
            return snapValue(x);
        }

        @Override
        public double mapY(double y) {
            return snapValue(y);
        }

        private double snapValue(double value) {
            // Moving half a step away from zero before truncating toward zero rounds to the
            // nearest line, with halves going away from zero. With step 0.25, both 0.3 and 0.125
            // give 0.25, and -0.3 gives -0.25.
            if (value > 0) {
                value += halfStep;
            } else {
                value -= halfStep;
            }
            return value - value % step;
        }
    }
}
