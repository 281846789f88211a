/*
 * Line segment between two points carrying a transform value, a tolerance and the weight from
 * Weighted. Two edges are equal when their end points match, in either direction, within the
 * larger of their tolerances and their transforms are exactly equal. Static helpers pick extreme
 * points and order edges horizontally or vertically. Quadrilateral builds its four sides from
 * these and sets each tolerance to its thickness.
 */
package com.belvovio.viewer.internal.shared.engine.dotnet.internal.cellgrid;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SingleUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.textmetrics.TextGeometry;

import java.util.Comparator;

public class Edge extends Weighted
{
    /**
     * The edge owns these point instances; the constructor copies into them, so later changes to
     * the arguments do not reach the edge.
     */
    private FloatPoint start = new FloatPoint(), end = new FloatPoint();
    private ArgbColor transform = new ArgbColor();
    /**
     * Tolerance used by equals; Quadrilateral overwrites it with its thickness.
     */
    private float epsilon = 0.01f;

    public Edge(FloatPoint start, FloatPoint end)
    {
        start.copyTo(this.start);
        end.copyTo(this.end);
        ArgbColor.Empty.copyTo(transform);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean isEqual = false;

        Edge edge = TypeCast.tryCast(obj, Edge.class);
        if (edge != null)
        {
            // Example: epsilons 0.01 and 0.5 give 0.5, so (0,0)-(10,0) equals (10,0.3)-(0,0.2)
            // through the reversed pairing.
            float maxEpsilon = MathUtils.maxFloat(getEpsilon(),
                    edge.getEpsilon());
            // equal in either direction
            isEqual = approxEqualPoints(this.getStart().copy(),
                    edge.getStart().copy(), maxEpsilon)
                    && approxEqualPoints(this.getEnd().copy(),
                    edge.getEnd().copy(), maxEpsilon)
                    || approxEqualPoints(this.getEnd().copy(),
                    edge.getStart().copy(), maxEpsilon)
                    && approxEqualPoints(this.getStart().copy(),
                    edge.getEnd().copy(), maxEpsilon);

            isEqual &= ArgbColor.isEqual(this.getTransform(), edge.getTransform());
        }

        return isEqual;
    }

    @Override
    public int hashCode()
    {
        // Points match within a tolerance, so only the exactly compared transform is hashed.
        return transform.hashCode();
    }

    public static boolean approxEqualPoints(FloatPoint ia, FloatPoint ib, float epsilon)
    {
        return approxEqual(ia.getX(), ib.getX(), epsilon)
                && approxEqual(ia.getY(), ib.getY(), epsilon);
    }

    /**
     * Uses the default tolerance 0.01.
     */
    public static boolean approxEqual(double ia, double ib)
    {
        return approxEqual(ia, ib, 0.01f);
    }

    public static boolean approxEqual(double ia, double ib, double epsilon)
    {
        return TextGeometry.isNearlyEqual(ia, ib, epsilon);
    }

    /**
     * On equal Y this returns ib while maxByY returns ia; on ties minByX returns ia and maxByX
     * returns ib.
     */
    public static FloatPoint minByY(FloatPoint ia, FloatPoint ib)
    {
        return (ia.getY() < ib.getY()) ? ia : ib;
    }

    public static FloatPoint maxByY(FloatPoint ia, FloatPoint ib)
    {
        return (ib.getY() > ia.getY()) ? ib : ia;
    }

    public static FloatPoint minByX(FloatPoint ia, FloatPoint ib)
    {
        return (ib.getX() < ia.getX()) ? ib : ia;
    }

    public static FloatPoint maxByX(FloatPoint ia, FloatPoint ib)
    {
        return (ia.getX() > ib.getX()) ? ia : ib;
    }

    public ArgbColor getTransform()
    {
        return this.transform;
    }

    /**
     * Copies the given value into this edge's transform, not the other way round.
     */
    public void copyTransformTo(ArgbColor value)
    {
        value.copyTo(this.transform);
    }

    public FloatPoint getStart()
    {
        return this.start;
    }

    public FloatPoint getEnd()
    {
        return this.end;
    }

    /**
     * Works on copies, so the returned point can be changed without touching the edge.
     */
    public FloatPoint getMinY()
    {
        return minByY(this.start.copy(), this.end.copy());
    }

    public FloatPoint getMaxY()
    {
        return maxByY(this.start.copy(), this.end.copy());
    }

    public FloatPoint getMinX()
    {
        return minByX(this.start.copy(), this.end.copy());
    }

    FloatPoint getMaxX()
    {
        return maxByX(this.start.copy(), this.end.copy());
    }

    float getEpsilon()
    {
        return this.epsilon;
    }

    void setEpsilon(float epsilon)
    {
        this.epsilon = epsilon;
    }

    private final static Comparator<Edge> horizontalOrder = new HorizontalComparator();

    /**
     * Orders edges by start X and breaks ties with the Y of the lower-Y end point.
     */
    private static class HorizontalComparator implements Comparator<Edge>
    {
        @Override
        public int compare(Edge obj1, Edge obj2)
        {
            int result = 0;

            result = compareCoordinates(obj1.getStart().getX(), obj2.getStart().getX(),
                    obj1.getMinY().getY(), obj2.getMinY().getY());
            return result;
        }
    }

    private final static Comparator<Edge> verticalOrder = new VerticalComparator();

    /**
     * Orders edges by start Y and breaks ties with the X of the lower-X end point.
     */
    static class VerticalComparator implements Comparator<Edge>
    {
        @Override
        public int compare(Edge obj1, Edge obj2)
        {
            int result = 0;

            result = compareCoordinates(obj1.getStart().getY(), obj2.getStart().getY(),
                    obj1.getMinX().getX(), obj2.getMinX().getX());

            return result;

        }
    }

    // orders by the main coordinate, then by the secondary minimum when the main ones are equal
    public static int compareCoordinates(float left, float right, float minLeft, float minRight)
    {
        int result = 0;

        // Example: main values 3 and 3 with secondaries 1 and 2 give -1, while main values 2 and 5
        // give -1 whatever the secondaries. Only equal main values with equal secondaries return
        // 0.
        if (SingleUtils.equals(left, right))
        {
            if (minLeft < minRight)
                result = -1;
            else if (minLeft > minRight)
                result = 1;
            else
            {
                result = 0;
            }
        }
        else
        {
            result = left < right ? -1 : 1;
        }

        return result;
    }
}
