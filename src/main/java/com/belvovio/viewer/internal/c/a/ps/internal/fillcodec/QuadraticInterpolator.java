/*
 * Interpolates y for an x along a smooth curve through sorted sample points. setPoints stores a
 * sorted copy, findSegment picks three neighbouring points around x, and curveValue evaluates a
 * quadratic Bezier through them. Outside the first or last x, the end point's y is returned
 * unchanged. findSegment hands its three points back through one-element arrays, and interpolate
 * needs a prior setPoints call with at least one point.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fillcodec;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.AsyncComparer;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public class QuadraticInterpolator {
    private PointF2[]points;

    public final void setPoints(PointF2[] value)
    {
        // Sorts a copy, so the caller's array is left as it was; x values within 0.001 compare as
        // equal.
        PointF2[] orderedPoints = new PointF2[value.length];
        Array2.copy(value, orderedPoints, value.length);

        Array2.sort(orderedPoints, new AsyncComparer<PointF2>() {
            @Override
            public String getDelegateId()
            {
                return "Aspose.PSD.FileFormats.Psd.Layers.FillSettings.QuadraticInterpolator.PointComparison(<unknown>,<unknown>)";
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
        if (this.points == null)
        {
            throw new ArgumentException("Interpolator points weren't built");
        }

        PointF2[] A = { null };
        PointF2[] B = { null };
        PointF2[] C = { null };
        int segment = this.findSegment(x, A, B, C);

        // -1 and 1 mean x was clamped to an end point, where A, B and C are all that point.
        return segment == 0 ? this.curveValue(x, A[0], B[0], C[0]) : B[0].getY();
    }

    static double bezier(double start, double control, double end, double u1)
    {
        // Quadratic Bernstein form with u1 as the curve parameter, giving start at 0 and end at 1.
        double u0 = 1 - u1;
        return (u0 * u0) * start + ((2 * u0) * u1) * control + (u1 * u1) * end;
    }

    /**
     * Solves bezier(start, control, end, t) = value for t, taking the plus root. The denominator
     * is the t-squared coefficient and the square root holds the reduced discriminant. Multiplying
     * all inputs by the same factor leaves the ratio mathematically unchanged.
     */
    static double solveBezierParameter(double start, double control, double end, double value)
    {
        double scaleFactor = 1E15;
        double scaledStart = start * scaleFactor;
        double scaledControl = control * scaleFactor;
        double scaledEnd = end * scaleFactor;
        double scaledValue = value * scaleFactor;

        double denominator = scaledStart - 2.0 * scaledControl + scaledEnd;

        return (scaledStart - scaledControl + MathUtils.sqrt((scaledControl - scaledStart) * (scaledControl - scaledStart)
                - denominator * (scaledStart - scaledValue))) / denominator;
    }

    private static int comparePoints(PointF2 point1, PointF2 point2)
    {
        if (MathUtils.abs(point1.getX() - point2.getX()) < 0.001)
        {
            return 0;
        }

        return point1.getX() - point2.getX() < 0 ? -1 : 1;
    }

    private double curveValue(double x, PointF2 A, PointF2 B, PointF2 C)
    {
        // x before the middle point maps to the first half of the curve parameter, after it to the second half
        double interpolationCoordinate;
        if (x <= B.getX())
        {
            // The parameter stays in [0, 0.5] up to B and in [0.5, 1] after it, so B is reached
            // exactly at 0.5.
            interpolationCoordinate = (x - A.getX()) / (B.getX() - A.getX());
            interpolationCoordinate /= 2;
        }
        else
        {
            interpolationCoordinate = (x - B.getX()) / (C.getX() - B.getX());
            interpolationCoordinate /= 2;
            interpolationCoordinate += 0.5;
        }

        // The control is set to 2*B.y - (A.y + C.y)/2 so the curve passes through B at parameter
        // 0.5, where 0.25*A.y + 0.5*control + 0.25*C.y equals B.y. E.g. A=(0,0), B=(5,10),
        // C=(10,0) give control 20, and x=5 yields 10.
        double correctedControlHeight = (A.getY() + C.getY()) / 2;
        correctedControlHeight -= B.getY();
        correctedControlHeight = B.getY() - correctedControlHeight;
        return bezier(A.getY(), correctedControlHeight, C.getY(), interpolationCoordinate);
    }

    private int findSegment(double x, PointF2[] A, PointF2[] B, PointF2[] C)
    {
        int count = this.points.length;

        if (x <= this.points[0].getX())
        {
            C[0] = this.points[0];
            B[0] = C[0];
            A[0] = B[0];
            return -1;
        }
        else if (x >= this.points[count - 1].getX())
        {
            C[0] = this.points[count - 1];
            B[0] = C[0];
            A[0] = B[0];
            return 1;
        }
        else
        {
            int low = 0;
            int high = count - 1;
            // As in the linear search, points[low].x < x <= points[high].x holds, and the loop
            // ends with low and high adjacent.
            while ((low + 1) < high)
            {
                int mid = low + ((high - low) / 2);
                if (x <= this.points[mid].getX())
                {
                    high = mid;
                }
                else
                {
                    low = mid;
                }
            }

            // B always ends up as whichever of low and high is even, with A and C its neighbours.
            // At the array edges a missing neighbour is replaced by B itself, as when low is 0.
            if ((low % 2) != 0)
            {
                A[0] = this.points[low];
                B[0] = this.points[high];
                C[0] = high < count - 1 ? this.points[high + 1] : B[0];
            }
            else
            {
                C[0] = this.points[high];
                B[0] = this.points[low];
                A[0] = low > 0 ? this.points[low - 1] : B[0];
            }

            return 0;
        }
    }
}
