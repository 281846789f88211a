package com.belvovio.viewer.internal.polar;

import com.belvovio.viewer.internal.c.a.ps.internal.array.AsyncComparer;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Stack2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.core.engine.ps.system.collections.generic.EntryIterable;

/**
 * Provides methods to create convex hull object from image.
 */
public final class ConvexHull {
    private ConvexHull() {
    }

    /**
     * Gets the largest polygon formed by points in the image.
     *
     * @param image   Target image.
     * @param pixels  Pixels of the image.
     * @param bgColor Color to ignore in the image.
     * @return The largest polygon formed by points in the image.
     */
    public static Stack2<PolarPoint> convexHull(RasterImage3 image, int[] pixels, int bgColor) {
        // This is a Graham scan over points sorted by polar angle around the lowest pixel. If
        // fewer than two points survive collinear removal, those points are returned as they are.
        int n;
        PolarPoint[] lowest = new PolarPoint[]{new PolarPoint()};
        EntryIterable<PolarPoint>[] p = new EntryIterable[]{null};
        sortHullPoints(image, pixels, bgColor, lowest, p);
        n = p[0].size();
        Stack2<PolarPoint> s = new Stack2<PolarPoint>();
        for (int i = 0; i < n && i < 2; i++) {
            s.push(p[0].get_Item(i));
        }
        for (int i = 2; i < n; i++) {
            PolarPoint pt = s.pop();
            boolean lwnd = PolarConverter.cross(s.peek().getCartesian(), pt.getCartesian(), p[0].get_Item(i).getCartesian()) >= 0;
            // Points are popped while the turn value is ≥ 0, so collinear points leave the hull
            // too. At least one point always stays on the stack.
            while (s.size() > 1 && lwnd) {
                pt = s.pop();
                if (s.size() > 0) {
                    lwnd = PolarConverter.cross(s.peek().getCartesian(), pt.getCartesian(), p[0].get_Item(i).getCartesian()) >= 0;
                }
            }
            s.push(pt);
            s.push(p[0].get_Item(i));
        }
        return s;
    }

    /**
     * Collects the points around the lowest point, sorts them by angle and radius and removes collinear ones.
     */
    private static void sortHullPoints(RasterImage3 image, int[] pixels, int bgColor, PolarPoint[] lowest, EntryIterable<PolarPoint>[] p) {
        // The pivot is the leftmost pixel of the bottom row, so every other pixel has an angle in
        // [0, 180]. The pivot itself sorts first at angle 0 and radius 0.
        lowest[0] = lowestPoint(image, pixels, bgColor);
        p[0] = PolarConverter.collectPolarPoints(image, pixels, bgColor, lowest[0]);
        p[0].sort(new AsyncComparer<PolarPoint>() {
            @Override
            public int compare(PolarPoint x, PolarPoint y) {
                // Ties on angle are ordered by increasing radius, so the farthest point of each
                // direction comes last.
                int val = DoubleFormatter.compare(x.getPolar().getAngle(), y.getPolar().getAngle());
                return val != 0 ? val : DoubleFormatter.compare(x.getPolar().getRadius(), y.getPolar().getRadius());
            }
        });
        p[0] = removeCollinear(p[0]);
    }

    private static PolarPoint lowestPoint(RasterImage3 image, int[] pixels, int backgroundIndex) {
        // With no foreground pixel, the fallback pivot is (0,0).
        for (int i = image.getHeight() - 1; i >= 0; i--) {
            for (int j = 0; j < image.getWidth(); j++) {
                if (pixels[i * image.getWidth() + j] != backgroundIndex) {
                    return new PolarPoint(new PolarCoordinate(0, 0), new Point2(j, i));
                }
            }
        }
        return new PolarPoint(new PolarCoordinate(0, 0), new Point2(0, 0));
    }

    /**
     * Removes the collinear points that might occur.
     *
     * @param details Polar points to remove collinear points.
     * @return Resulted points without collinear points.
     */
    private static EntryIterable<PolarPoint> removeCollinear(EntryIterable<PolarPoint> details) {
        EntryIterable<PolarPoint> dResult = new EntryIterable<PolarPoint>();
        // The first entries, up to two, are kept without checking, and index 0 is the pivot.
        for (int i = 0; i < details.size() && i < 2; i++) {
            dResult.addItem(details.get_Item(i));
        }
        for (int i = 2; i < details.size(); i++) {
            // A later point within the threshold replaces the last kept one. After the radius sort
            // this keeps the farthest point per direction.
            if (isNear(details.get_Item(i), dResult.get_Item(dResult.size() - 1))) {
                dResult.set_Item(dResult.size() - 1, details.get_Item(i));
            } else {
                dResult.addItem(details.get_Item(i));
            }
        }
        return dResult;
    }

    protected static boolean isNear(PolarPoint center, PolarPoint pointToTest) {
        return isWithin(center, pointToTest, 0.0001);
    }

    private static boolean isWithin(PolarPoint center, PolarPoint pointToTest, double threshold) {
        // Only the angles are compared, radius is ignored, and the threshold is in degrees.
        return MathUtils.abs(center.getPolar().getAngle() - pointToTest.getPolar().getAngle()) < threshold;
    }
}
