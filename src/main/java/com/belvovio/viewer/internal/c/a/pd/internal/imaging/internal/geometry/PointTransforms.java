/*
 * Converts sample points into rounded PointD values with y negated, rotates points about a centre,
 * thins point lists and measures bounding boxes. Both mapPoint overloads end in roundPoint, whose
 * mode picks 3 decimals, 6 decimals or no rounding. The rotation helpers chain down to one formula
 * that takes precomputed sine and cosine. Methods are static and keep no state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linear.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linear.Matrix3D;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.planar.PointD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public final class PointTransforms {

    private PointTransforms() {}

    public static PointD mapPoint(FloatPoint pt, int mode) {
        return roundPoint(pt.getX(), pt.getY(), 0.0, mode);
    }

    public static PointD mapPoint(Matrix2 pt, int mode) {
        return mapPointTransformed(pt, null, null, mode);
    }

    public static PointD mapPointTransformed(Matrix2 pt, Matrix3D offsetTransform, Matrix3D centerTransform, int mode) {
        // Both transforms act on pt itself, so the caller's point is changed. The centre transform
        // is applied first and the offset is then combined through preTransform; either may be
        // null to skip it.
        if (centerTransform != null) {
            pt.transform(centerTransform);
        }
        if (offsetTransform != null) {
            pt.preTransform(offsetTransform);
        }
        return roundPoint(pt.getX(), pt.getY(), pt.getZ(), mode);
    }

    public static PointD rotatePoint(PointD pt, double angle, PointD center, boolean convertFromDegrees) {
        double radians = convertFromDegrees ? GeometryMath.toRadians(angle) : angle;
        return rotateWithSinCos(pt, MathUtils.sin(radians), MathUtils.cos(radians), center);
    }

    public static PointD rotateWithSinCos(PointD pt, double sin, double cos, PointD center) {
        return rotateAround(pt.getX(), pt.getY(), sin, cos, center);
    }

    public static PointD rotateAround(double x, double y, double sin, double cos, PointD center) {
        PointD result = new PointD();
        // Translates to the centre, rotates, and translates back. Example: (1, 0) about (0, 0)
        // with sin 1 and cos 0 gives (0, 1).
        result.setX(cos * (x - center.getX()) - sin * (y - center.getY()) + center.getX());
        result.setY(sin * (x - center.getX()) + cos * (y - center.getY()) + center.getY());
        return result;
    }

    public static PointD rotateAroundXY(double x, double y, double sin, double cos, double centerX, double centerY) {
        PointD result = new PointD();
        result.setX(cos * (x - centerX) - sin * (y - centerY) + centerX);
        result.setY(sin * (x - centerX) + cos * (y - centerY) + centerY);
        return result;
    }

    // Keeps every n-th point, n growing with the list size; the last point is always kept.
    public static ItemList<PointD> thinPoints(ItemList<PointD> points) {
        // The step grows with the size: 1 up to 5 points, 2 up to 10, 4 up to 45, 6 up to 90, 8 up
        // to 180, and 10 beyond that.
        int step = points.size() > 5 ? 2 : 1;
        if (points.size() > 10) {
            step = 4;
        }
        if (points.size() > 45) {
            step = 6;
        }
        if (points.size() > 90) {
            step = 8;
        }
        if (points.size() > 180) {
            step = 10;
        }

        ItemList<PointD> thinned = new ItemList<>();
        int i = 0;
        while (i < points.size()) {
            thinned.addItem(points.get_Item(i));
            i += step;
        }

        // i minus step is the last index taken, and if it is not the final index the final point
        // is appended. Example: 12 points with step 4 keeps 0, 4 and 8 and adds 11. An empty list
        // gives -1 on both sides and stays empty.
        if (i - step != points.size() - 1) {
            thinned.addItem(points.get_Item(points.size() - 1));
        }
        return thinned;
    }

    public static double[] getBounds(PointD[] points) {
        // Because the bounds start from plus and minus Float.MAX_VALUE, an empty array returns
        // minimums above maximums.
        double minX = Float.MAX_VALUE;
        double maxX = -Float.MAX_VALUE;
        double minY = Float.MAX_VALUE;
        double maxY = -Float.MAX_VALUE;
        for (PointD element : points) {
            minX = MathUtils.min(minX, element.getX());
            maxX = MathUtils.max(maxX, element.getX());
            minY = MathUtils.min(minY, element.getY());
            maxY = MathUtils.max(maxY, element.getY());
        }
        // The order is minX, minY, maxX, maxY.
        return new double[]{minX, minY, maxX, maxY};
    }

    private static PointD roundPoint(double x, double y, double z, int mode) {
        if (mode != 2) {
            // Mode 2 skips rounding, mode 0 keeps 3 decimals and any other mode keeps 6. Y is
            // always negated, so mode 0 maps (1.23456, 2) to (1.235, -2).
            int digits = (mode == 0) ? 3 : 6;
            x = MathUtils.round(x, digits);
            y = MathUtils.round(y, digits);
            z = MathUtils.round(z, digits);
        }
        return new PointD(x, -y, z);
    }
}
