/*
 * Maps an x value to a y value by straight-line interpolation between sample points. setPoints
 * stores a copy of the points sorted by x, and interpolate binary-searches that copy for the two
 * points around x. Values before the first x or after the last x are clamped to that end point's
 * y. setPoints must be called with at least one point before interpolate.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fillcodec;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.AsyncComparer;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public class LinearInterpolator {
    /**
     * Sorted copy of the points last given to setPoints; null until then, which makes interpolate
     * throw.
     */
    private PointF2[] points;

    public final void setPoints(PointF2[] points)
    {
        // Sorting a copy leaves the caller's array in its own order.
        PointF2[] orderedPoints = new PointF2[points.length];
        Array2.copy(points, orderedPoints, points.length);

        Array2.sort(orderedPoints, new AsyncComparer<PointF2>() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.PSD.FileFormats.Psd.Layers.FillSettings.LinearInterpolator.PointComparison(<unknown>,<unknown>)";
            }

            @Override
            public int compare(PointF2 point1, PointF2 point2)
            {
                return comparePoints(point1, point2);
            }
        });

        this.points = orderedPoints;
    }

    public final double interpolate(double x)
    {
        if (points == null)
        {
            throw new ArgumentException("Interpolator points weren't built");
        }

        PointF2 A = null;
        PointF2 B = null;
        int count = points.length;

        // Both ends are clamped. With a single point every x lands in one of these two branches,
        // so the search below always has at least two points.
        if (x <= points[0].getX())
        {
            B = A = points[0];
        }
        else if (x >= points[count - 1].getX())
        {
            B = A = points[count - 1];
        }
        else
        {
            int low = 0;
            int high = count - 1;
            // The loop keeps points[low].x < x <= points[high].x and stops when the two indices
            // are adjacent, so high - 1 equals low afterwards.
            while ((low + 1) < high)
            {
                int mid = low + ((high - low) / 2);
                if (x <= points[mid].getX())
                {
                    high = mid;
                }
                else
                {
                    low = mid;
                }
            }

            A = points[high - 1];
            B = points[high];
        }

        // Equal or near-equal x at both ends would divide by zero, so A's y is returned instead;
        // this covers the clamped cases and points the comparator treated as ties. E.g. points
        // (0,0),(10,100) and x=4 give A=(0,0), B=(10,100) and 0 + 100/10*4 = 40.
        if (MathUtils.abs(A.getX() - B.getX()) < 0.00001)
        {
            return A.getY();
        }

        return A.getY() + ((double)(B.getY() - A.getY()) / (B.getX() - A.getX())) * (x - A.getX());
    }

    private int comparePoints(PointF2 point1, PointF2 point2)
    {
        // X values closer than 0.001 sort as equal, so their order after sorting is left to
        // Array2.sort.
        if (MathUtils.abs(point1.getX() - point2.getX()) < 0.001)
        {
            return 0;
        }

        return point1.getX() - point2.getX() < 0 ? -1 : 1;
    }
}
