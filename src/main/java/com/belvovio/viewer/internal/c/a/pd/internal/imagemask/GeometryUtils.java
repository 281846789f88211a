/*
 * Classifies and tests point polygons against horizontal lines, rectangles and other polygons.
 * Width and height come from the extreme points that findMinMaxX and findMinMaxY return through
 * one-element arrays used as out parameters, and the margin test builds on them. The classifiers
 * count, for each boundary line, how many points fall on each side and compare those counts with
 * the point count. containsPoint uses an even-odd crossing count. All methods are static and keep
 * no state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagemask;

import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/// <summary>
/// Utilities for polygons and rectangles.
/// </summary>
public class GeometryUtils
{
    /// <summary>
    /// Rough polygon height.
    /// </summary>
    public static double getHeight(DoublePoint[] polygon)
    {
        // The one-element arrays act as out parameters for findMinMaxY; an empty polygon leaves
        // both null, so the height is 0.
        DoublePoint min = null;
        DoublePoint max = null;
        DoublePoint[] minRef = new DoublePoint[1];
        minRef[0] = min;
        DoublePoint[] minParam = minRef;
        DoublePoint[] maxRef = new DoublePoint[1];
        maxRef[0] = max;
        DoublePoint[] maxParam = maxRef;
        findMinMaxY(polygon, minParam, maxParam);
        min = minParam[0];
        max = maxParam[0];

        if (ObjectHelper.referenceEquals(null, min) || ObjectHelper.referenceEquals(null, max))
        {
            return 0;
        }
        return (max.getY() - min.getY());
    }

    /// <summary>
    /// Rough polygon width.
    /// </summary>
    public static double getWidth(DoublePoint[] polygon)
    {
        // Same out-parameter pattern as getHeight, but on x: for points at x 2, 7 and 5 the width
        // is 7 - 2 = 5, and an empty polygon gives 0.
        DoublePoint min = null;
        DoublePoint max = null;
        DoublePoint[] minRef = new DoublePoint[1];
        minRef[0] = min;
        DoublePoint[] minParam = minRef;
        DoublePoint[] maxRef = new DoublePoint[1];
        maxRef[0] = max;
        DoublePoint[] maxParam = maxRef;
        findMinMaxX(polygon, minParam, maxParam);
        min = minParam[0];
        max = maxParam[0];

        if (ObjectHelper.referenceEquals(null, min) || ObjectHelper.referenceEquals(null, max))
        {
            return 0;
        }
        return max.getX() - min.getX();
    }

    /// <summary>
    /// Finds minimal maximal values for x coordinate of polygon.
    /// </summary>
    public static void findMinMaxX(DoublePoint[] polygon, DoublePoint[] min, DoublePoint[] max)
    {
        // Results are reset first, so an empty polygon yields nulls; the strict comparisons keep
        // the first point among ties, and a point with NaN x is never picked.
        min[0] = null;
        max[0] = null;
        double xMin = Double.MAX_VALUE;
        double xMax = -Double.MAX_VALUE;
        for (DoublePoint point : polygon)
        {
            if (point.getX() > xMax)
            {
                xMax = point.getX();
                max[0] = point;
            }
            if (point.getX() < xMin)
            {
                xMin = point.getX();
                min[0] = point;
            }
        }
    }

    /// <summary>
    /// Finds minimal maximal values for y coordinate of polygon.
    /// </summary>
    public static void findMinMaxY(DoublePoint[] polygon, DoublePoint[] min, DoublePoint[] max)
    {
        // Mirrors findMinMaxX on y: nulls for an empty polygon, and the first point is kept among
        // ties.
        min[0] = null;
        max[0] = null;
        double yMin = Double.MAX_VALUE;
        double yMax = -Double.MAX_VALUE;
        for (DoublePoint point : polygon)
        {
            if (point.getY() > yMax)
            {
                yMax = point.getY();
                max[0] = point;
            }
            if (point.getY() < yMin)
            {
                yMin = point.getY();
                min[0] = point;
            }
        }
    }

    /// <summary>
    /// Polygon position relative to a y-coordinate.
    /// </summary>
    public static final class AxisRelation extends EnumBase
    {
        /**
         * Plain int constants returned by classifyByY; the static block registers their names with
         * EnumBase, and the private constructor prevents instances.
         */
        public final static int Higher = 0;
        public final static int Lower = 1;
        public final static int Intersected = 2;

        static
        {
            EnumBase.register(new EnumBase.EnumBuilder(AxisRelation.class, Integer.class)
            {
                {
                    addValue("Higher", Higher);
                    addValue("Lower", Lower);
                    addValue("Intersected", Intersected);
                }
            });
        }

        private AxisRelation()
        {
        }
    }

    /// <summary>
    /// Polygon relation to a rectangle.
    /// </summary>
    public static final class PolygonRelation extends EnumBase
    {
        /**
         * Int codes returned by classifyAgainstRect, registered by name with EnumBase in the
         * static block below.
         */
        public final static int Intersected = 0;
        public final static int Contained = 1;
        public final static int Containing = 2;
        public final static int Higher = 3;
        public final static int Lower = 4;
        public final static int Left = 5;
        public final static int Right = 6;
        public final static int LeftTop = 7;
        public final static int LeftBottom = 8;
        public final static int RightTop = 9;
        public final static int RightBottom = 10;

        static
        {
            EnumBase.register(new EnumBase.EnumBuilder(PolygonRelation.class, Integer.class)
            {
                {
                    addValue("Intersected", Intersected);
                    addValue("Contained", Contained);
                    addValue("Containing", Containing);
                    addValue("Higher", Higher);
                    addValue("Lower", Lower);
                    addValue("Left", Left);
                    addValue("Right", Right);
                    addValue("LeftTop", LeftTop);
                    addValue("LeftBottom", LeftBottom);
                    addValue("RightTop", RightTop);
                    addValue("RightBottom", RightBottom);
                }
            });
        }

        private PolygonRelation()
        {
        }
    }

    /// <summary>
    /// Determines polygon position relative to y-coordinate.
    /// </summary>
    public static int classifyByY(double yCoord, DoublePoint[] polygon)
    {
        // pointsAbove counts points strictly below yCoord, and pointsBelow counts down once for
        // every other point, so a total reaches length or -length only when all points sit on one
        // side.
        int pointsAbove = 0;
        int pointsBelow = 0;
        for (DoublePoint point : polygon)
        {
            if (yCoord > point.getY())
            {
                pointsAbove++;
            }
            else
            {
                pointsBelow--;
            }
        }
        // Higher means every y is less than yCoord, and Lower means every y is at least yCoord;
        // for yCoord 5 and ys 1, 3, 8 neither holds, so Intersected is returned. An empty polygon
        // matches the first test and gives Higher.
        if (pointsAbove == polygon.length)
        {
            return AxisRelation.Higher;
        }
        if (pointsBelow == -polygon.length)
        {
            return AxisRelation.Lower;
        }
        return AxisRelation.Intersected;
    }

    /// <summary>
    /// Determines polygon position relative to specified rectangle.
    /// </summary>
    public static int classifyAgainstRect(Rectangle3 rect, DoublePoint[] polygon)
    {
        // Each counter gains one for a point on the smaller side of a rectangle edge and loses one
        // otherwise, so length or -length means every point lies on one side of that edge, and any
        // other value means the edge splits the points.
        int positiveY = 0;
        int negativeY = 0;
        int positiveX = 0;
        int negativeX = 0;

        for (DoublePoint point : polygon)
        {
            if (rect.getLowerLeftY() > point.getY())
            {
                ++negativeY;
            }
            else
            {
                --negativeY;
            }

            if (rect.getUpperRightY() > point.getY())
            {
                ++positiveY;
            }
            else
            {
                --positiveY;
            }

            if (rect.getLowerLeftX() > point.getX())
            {
                ++negativeX;
            }
            else
            {
                --negativeX;
            }

            if (rect.getUpperRightX() > point.getX())
            {
                ++positiveX;
            }
            else
            {
                --positiveX;
            }
        }

        // The tests run in this order and the first match wins. With rect (0,0)-(10,10) and the
        // single point (5,-3), negativeY and positiveY are both 1, so Higher is returned; an empty
        // polygon makes every counter 0 and also returns Higher.
        if (positiveY == polygon.length && negativeY == polygon.length)
        {
            return PolygonRelation.Higher;
        }
        if (positiveY == -polygon.length && negativeY == -polygon.length)
        {
            return PolygonRelation.Lower;
        }
        // Contained is chosen when each of the four edge lines has points on both of its sides.
        if (MathHelper.abs(negativeX) != polygon.length && MathHelper.abs(positiveX) != polygon.length &&
                MathHelper.abs(positiveY) != polygon.length && MathHelper.abs(negativeY) != polygon.length)
        {
            return PolygonRelation.Contained;
        }
        // Every y is in [lowerLeftY, upperRightY) and every x is in [lowerLeftX, upperRightX).
        if (positiveY == polygon.length && negativeY == -polygon.length &&
                negativeX == -polygon.length && positiveX == polygon.length)
        {
            return PolygonRelation.Containing;
        }
        // Every x is below lowerLeftX, and y is either split by both horizontal edges or lies
        // entirely inside the band.
        if (negativeX == polygon.length && positiveX == polygon.length &&
                (MathHelper.abs(positiveY) != polygon.length && MathHelper.abs(negativeY) != polygon.length
                        || positiveY == polygon.length && negativeY == -polygon.length))
        {
            return PolygonRelation.Right;
        }
        // Every x is at least upperRightX, with the same y condition as the previous branch.
        if (negativeX == -polygon.length && positiveX == -polygon.length &&
                (MathHelper.abs(positiveY) != polygon.length && MathHelper.abs(negativeY) != polygon.length
                        || positiveY == polygon.length && negativeY == -polygon.length))
        {
            return PolygonRelation.Left;
        }
        // The four corner cases need all x on one side of both vertical edges, with y split only
        // by lowerLeftY or only by upperRightY; the branches above do not catch these
        // combinations.
        if (positiveY == polygon.length && MathHelper.abs(negativeY) != polygon.length &&
                negativeX == polygon.length && positiveX == polygon.length)
        {
            return PolygonRelation.RightTop;
        }
        if (MathHelper.abs(positiveY) != polygon.length && negativeY == -polygon.length &&
                negativeX == polygon.length && positiveX == polygon.length)
        {
            return PolygonRelation.RightBottom;
        }
        if (MathHelper.abs(positiveY) != polygon.length && negativeY == -polygon.length &&
                negativeX == -polygon.length && positiveX == -polygon.length)
        {
            return PolygonRelation.LeftBottom;
        }
        if (positiveY == polygon.length && MathHelper.abs(negativeY) != polygon.length &&
                negativeX == -polygon.length && positiveX == -polygon.length)
        {
            return PolygonRelation.LeftTop;
        }
        // Every remaining combination counts as Intersected.
        return PolygonRelation.Intersected;
    }

    public static boolean isIntersectedByLine(double yCoord, DoublePoint[] polygon)
    {
        // True only when yCoord has points on both sides; an empty polygon gives false.
        return classifyByY(yCoord, polygon) == AxisRelation.Intersected;
    }

    public static boolean containsPolygon(DoublePoint[] container, DoublePoint[] inner)
    {
        // Only the vertices of inner are tested, each with containsPoint; an empty inner gives
        // true.
        for (int i = 0; i < inner.length; ++i)
        {
            if (!containsPoint(container, inner[i]))
            {
                return false;
            }
        }
        return true;
    }

    public static boolean allPointsInside(DoublePoint[] segments, Rectangle3 rect)
    {
        // Stops at the first point that rect.contains rejects; an empty array gives true.
        for (DoublePoint point : segments)
        {
            if (!rect.contains(point))
            {
                return false;
            }
        }
        return true;
    }

    /// <summary>
    /// Checks if all points from 'segments' are inside 'rect' with some margin.
    /// </summary>
    /// <param name="delta">The value that multiplied by rough width on x axis and rough height on y axis of rectangle
    /// builded on 'segments'.</param>
    public static boolean allPointsInsideWithMargin(DoublePoint[] segments, Rectangle3 rect, double delta)
    {
        // Margins scale with the extent of the points themselves: width 20 and delta 0.1 give
        // marginX 2, so x may reach 2 units past either vertical edge. Every point is checked with
        // no early exit, and an empty array gives true.
        boolean result = true;
        double marginX = getWidth(segments) * delta;
        double marginY = getHeight(segments) * delta;
        for (DoublePoint point : segments)
        {
            result &= isPointInsideRect(point, rect, marginX, marginY);
        }
        return result;
    }

    public static boolean isPointInsideRect(DoublePoint point, Rectangle3 rect, double deltaX, double deltaY)
    {
        // Inclusive bounds, widened by deltaX on both sides in x and by deltaY in y; negative
        // deltas shrink the rectangle.
        return point.getX() >= rect.getLowerLeftX() - deltaX && point.getX() <= rect.getUpperRightX() + deltaX &&
                point.getY() >= rect.getLowerLeftY() - deltaY && point.getY() <= rect.getUpperRightY() + deltaY;
    }

    public static boolean containsPoint(DoublePoint[] polygon, DoublePoint point)
    {
        boolean result = false;
        // Even-odd rule: each edge that crosses the horizontal line through point to its left
        // flips result. An empty polygon skips the loop and returns false.
        int size = polygon.length;

        for (int i = 0; i < size; i++)
        {
            DoublePoint curr = polygon[i];
            // The modulo wraps the last vertex back to the first, which closes the polygon.
            DoublePoint next = polygon[(i + 1) % size];
            // The half-open test counts a vertex lying exactly on the line for only one of its two
            // edges, and it guarantees that curr and next differ in y, so the division below never
            // divides by zero.
            if ((curr.getY() < point.getY() && next.getY() >= point.getY()) ||
                    (curr.getY() >= point.getY() && next.getY() < point.getY()))
            {
                // The edge crosses the horizontal line through the point.
                double intersection = curr.getX() +
                        (point.getY() - curr.getY()) / (next.getY() - curr.getY()) * (next.getX() - curr.getX());
                // Example: edge (0,0)-(0,10) and point (5,5) give intersection 0, which is left of
                // x 5, so result flips to true.
                if (intersection < point.getX())
                {
                    result = !result;
                }
            }
        }
        return result;
    }
}
