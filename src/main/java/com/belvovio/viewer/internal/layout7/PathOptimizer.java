/*
 * Offsets a closed polygon given as packed points by a distance capped at half its smaller
 * bounding-box side. It returns the first resulting ring as packed points, or null when none is
 * produced. A single PathFitter is loaded, executed and cleared before each transform returns.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.Bounds2;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.PathFitter;
import com.belvovio.viewer.internal.crypto.internal.PathList;
import com.belvovio.viewer.internal.crypto.internal.PathOps;
import com.belvovio.viewer.internal.crypto.internal.PointSequence;
import com.belvovio.viewer.internal.crypto.internal.PointValue;

final class PathOptimizer implements FloatArrayTransform {
    private PathFitter pathFitter = new PathFitter();

    public PathOptimizer() {
        this.pathFitter.setTolerance(5.0D);
    }

    @Override
    public final long[] transform(long[] points, float maxOffset, boolean keepSourcePoints) {
        PathList vertices = toPointList(points);
        PathList paths = new PathList(1);
        // When orientation reports false, the offset is applied positively and the output ring is
        // reversed before packing; otherwise the offset is negated.
        boolean counterClockwise = !PathOps.orientation(vertices.get(0));
        float side = counterClockwise ? 1.0F : -1.0F;
        this.pathFitter.addPaths(vertices, 2, 0);
        // E.g. bounds 10 wide by 6 tall cap any larger request at 3.
        maxOffset = maxOffset(vertices, maxOffset);
        if (keepSourcePoints) {
            // Shrink the offset until the result is a single path.
            while (paths.getCount() != 1 && maxOffset > 0.0F) {
                this.pathFitter.execute(paths, side * maxOffset);
                maxOffset -= 2.0F;
            }
        } else {
            this.pathFitter.execute(paths, side * maxOffset);
        }

        // The fitter is cleared on this path too before returning null.
        if (paths.getCount() == 0) {
            this.pathFitter.clear();
            return null;
        } else {
            PointSequence poly = paths.get(0);
            if (counterClockwise) {
                poly.reverse();
            }

            long[] result = new long[poly.getCount()];

            for (int i = 0; i < poly.getCount(); ++i) {
                result[i] = GeometryMath.packPoint(((PointValue) poly.get(i)).x, ((PointValue) poly.get(i)).y);
            }

            // Rotation happens only when the point count is unchanged.
            if (points.length == result.length) {
                result = rotateToStart(result, points, maxOffset);
            }

            this.pathFitter.clear();
            return result;
        }
    }

    private static PathList toPointList(long[] points) {
        PointSequence vertices = new PointSequence(points.length);

        for (int i = 0; i < points.length; ++i) {
            // The cast keeps the low 32 bits, which hold x as float bits; y comes from unpackY.
            vertices.add(new PointValue(Float.intBitsToFloat((int) points[i]), GeometryMath.unpackY(points[i])));
        }

        PathList result;
        (result = new PathList(1)).add(vertices);
        return result;
    }

    private static float maxOffset(PathList paths, float maxOffset) {
        Bounds2 bounds = BoundsCalculator.getBounds(paths);
        float maxOffsetValue = Math.min(bounds.right - bounds.left, bounds.bottom - bounds.top) / 2.0F;
        if (maxOffset > maxOffsetValue) {
            maxOffset = maxOffsetValue;
        }

        return maxOffset;
    }

    // Starts the result at the point nearest to the offset corner of the source's first point.
    private static long[] rotateToStart(long[] points, long[] source, float offset) {
        long d0 = source[0];

        // The neighbours on both sides of source[0] are used, the previous one wrapping to the
        // last point, so source needs at least two points.
        long[] curve2 = ArchiveUtil.offsetCorner(source[source.length - 1], d0, source[1], offset);
        long[] result = rotateArray(points, nearestIndex(points, curve2[0]));
        return result;
    }

    /**
     * Copies from start to the end and then the front; e.g. start 2 on {a,b,c,d} gives {c,d,a,b}.
     */
    private static long[] rotateArray(long[] points, int start) {
        long[] result = new long[points.length];
        int resultCount = 0;

        int i;
        for (i = start; i < points.length; resultCount++) {
            result[resultCount] = points[i];
            ++i;
        }

        for (i = 0; i < start; resultCount++) {
            result[resultCount] = points[i];
            ++i;
        }

        return result;
    }

    /**
     * Strict comparison keeps the first of equally near points, and an empty array yields 0.
     */
    private static int nearestIndex(long[] points, long target) {
        double minDist = Double.MAX_VALUE;
        int minPos = 0;

        for (int i = 0; i < points.length; ++i) {
            double dist;
            if (minDist > (dist = ArchiveUtil.distance(points[i], target))) {
                minDist = dist;
                minPos = i;
            }
        }

        return minPos;
    }
}
