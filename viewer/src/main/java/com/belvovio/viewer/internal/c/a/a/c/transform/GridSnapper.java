/*
 * Snaps every coordinate of a path, control points included, to a square grid whose cell is
 * resolution / 0.25 * 0.0625, which is a quarter of the resolution. snapNearest rounds to the
 * closest grid line. snapThreshold rounds up unless a value lies just above a line.
 */
package com.belvovio.viewer.internal.c.a.a.c.transform;

import java.awt.Shape;
import java.awt.geom.PathIterator;

public class GridSnapper {

    public static Shape snapThreshold(PathIterator pathIterator, double resolution) {
        ThresholdGridMapper thresholdGridMapper = new ThresholdGridMapper(resolution);
        return apply(pathIterator, thresholdGridMapper);
    }

    public static Shape snapNearest(PathIterator pathIterator, double resolution) {
        NearestGridMapper nearestGridMapper = new NearestGridMapper(resolution);
        return apply(pathIterator, nearestGridMapper);
    }

    private static Shape apply(PathIterator pathIterator, CoordinateMapper pointMapper) {
        return ShapeTransformer.transformDirect(pathIterator, pointMapper);
    }

    private static class NearestGridMapper implements CoordinateMapper {
        private final double step;
        private final double halfStep;

        NearestGridMapper(double resolution) {
            double baseResolution = 0.25;
            // Example: resolution 1 gives a step of 0.25. The value 0.3 shifts to 0.425 and drops
            // its remainder of 0.175, landing on 0.25, while 0.1 goes to 0.
            double resolutionForError = resolution / baseResolution * 0.0625;
            this.step = resolutionForError;
            this.halfStep = resolutionForError / 2;
        }

        @Override
        public double mapX(double x) {
            return roundToGrid(x);
        }

        @Override
        public double mapY(double y) {
            return roundToGrid(y);
        }

        private double roundToGrid(double value) {
            double shiftedValue;
            // Shifting away from zero and then truncating with Java's %, which keeps the
            // dividend's sign, rounds halves away from zero; for example, -0.3 becomes -0.25.
            if (value > 0) {
                shiftedValue = value + halfStep;
            } else {
                shiftedValue = value - halfStep;
            }
            double remainder = shiftedValue % step;
            return shiftedValue - remainder;
        }
    }

    private static class ThresholdGridMapper implements CoordinateMapper {
        private final double cell;
        private final double threshold;
        private final double negativeThreshold;

        private ThresholdGridMapper(double resolution) {
            double baseResolution = 0.25;
            double resolutionForError = resolution / baseResolution;
            // For resolution 1: cell is 0.25, threshold is 0.008 and negativeThreshold is 0.242.
            this.cell = resolutionForError * 0.0625;
            double errorMargin = 0.002;
            this.threshold = resolutionForError * errorMargin;
            this.negativeThreshold = this.cell - this.threshold;
        }

        public double mapX(double x) {
            return roundToGrid(x);
        }

        public double mapY(double y) {
            return roundToGrid(y);
        }

        private double roundToGrid(double value) {
            // Rounds toward positive infinity, except that a value within threshold above a grid
            // line snaps down to it. For example, 0.255 gives 0.25 but 0.26 gives 0.5, and -0.26
            // gives -0.25 but -0.495 gives -0.5.
            double remainder = value % cell;
            if (value < 0) {
                if (Math.abs(remainder) < negativeThreshold) {
                    return value - remainder;
                }
                return value - cell - remainder;
            } else {
                if (remainder < threshold) {
                    return value - remainder;
                }
                return value + cell - remainder;
            }
        }
    }
}
