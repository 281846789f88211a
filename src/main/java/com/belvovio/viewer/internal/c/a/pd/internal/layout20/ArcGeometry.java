/*
 * Builds one side of a rounded rectangle as a Bezier path. The path is a move to where the first
 * corner arc starts, a cubic quarter-arc around that corner, a straight line along the edge, and a
 * second quarter-arc around the next corner. Each public method picks one table of four point
 * recipes and hands it to buildArc with the box and two radius points. buildArc scales every
 * recipe against the box and the radii and appends the segments in row order. The four tables
 * trace the top, right, bottom and left sides clockwise, and each side includes the arcs at both
 * of its corners, so adjacent sides trace the same corner arc when their radii match.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout20;

import com.belvovio.viewer.internal.c.a.pd.internal.curves.BezierPath;
import com.belvovio.viewer.internal.c.a.pd.internal.curves.CurveShape;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class ArcGeometry
{

    private static final int OP_MOVE = 0;
    private static final int OP_LINE = 1;
    private static final int OP_CURVE = 3;
    /**
     * Equals 4/3 times (7/4 - sqrt 2), about 0.4477, which is 1 minus 4/3 times (sqrt 2 - 1);
     * control points sit this fraction of a radius from the box corner, so they lie about 0.5523
     * radii from each arc end, the usual cubic approximation of a quarter circle.
     */
    private final static double KAPPA = (1.75 - MathHelper.sqrt(2.0)) * 4.0 / 3.0;

    /**
     * Each row holds four numbers per point, g0 to g3, giving x = box x + g0 * width + rx * g1 and
     * y = box y + g2 * height + ry * g3, where rx and ry are the clamped radii; rows 0 and 2 hold
     * one point, and rows 1 and 3 hold two control points followed by the end point.
     */
    private final static double[][] TOP_LEFT_OPS = new double[4][];

    static
    {
        // Top side: starts on the left edge at y plus ry, arcs onto the top edge, runs right to
        // width minus rx and arcs down onto the right edge.
        TOP_LEFT_OPS[0] = new double[] { 0.0, 0.0, 0.0, 1.0 };

        TOP_LEFT_OPS[1] = new double[] { 0.0, 0.0, 0.0, KAPPA, 0.0, KAPPA, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0 };

        TOP_LEFT_OPS[2] = new double[] { 1.0, -1.0, 0.0, 0.0 };

        TOP_LEFT_OPS[3] = new double[] { 1.0, -KAPPA, 0.0, 0.0, 1.0, 0.0, 0.0, KAPPA, 1.0, 0.0, 0.0, 1.0 };
    }

    private final static double[][] TOP_RIGHT_OPS = new double[4][];

    static
    {
        // Right side: starts on the top edge at width minus rx, arcs down to the right edge, runs
        // down to height minus ry and arcs onto the bottom edge.
        TOP_RIGHT_OPS[0] = new double[] { 1.0, -1.0, 0.0, 0.0 };

        TOP_RIGHT_OPS[1] = new double[] { 1.0, -KAPPA, 0.0, 0.0, 1.0, 0.0, 0.0, KAPPA, 1.0, 0.0, 0.0, 1.0 };

        TOP_RIGHT_OPS[2] = new double[] { 1.0, 0.0, 1.0, -1.0 };

        TOP_RIGHT_OPS[3] = new double[] { 1.0, 0.0, 1.0, -KAPPA, 1.0, -KAPPA, 1.0, 0.0, 1.0, -1.0, 1.0, 0.0 };
    }

    private final static double[][] BOTTOM_RIGHT_OPS = new double[4][];

    static
    {
        // Bottom side: starts on the right edge at height minus ry, arcs onto the bottom edge,
        // runs left to x plus rx and arcs up onto the left edge.
        BOTTOM_RIGHT_OPS[0] = new double[] { 1.0, 0.0, 1.0, -1.0 };

        BOTTOM_RIGHT_OPS[1] = new double[] { 1.0, 0.0, 1.0, -KAPPA, 1.0, -KAPPA, 1.0, 0.0, 1.0, -1.0, 1.0, 0.0 };

        BOTTOM_RIGHT_OPS[2] = new double[] { 0.0, 1.0, 1.0, 0.0 };

        BOTTOM_RIGHT_OPS[3] = new double[] { 0.0, KAPPA, 1.0, 0.0, 0.0, 0.0, 1.0, -KAPPA, 0.0, 0.0, 1.0, -1.0 };
    }

    private final static double[][] BOTTOM_LEFT_OPS = new double[4][];

    static
    {
        // Left side: starts on the bottom edge at x plus rx, arcs up onto the left edge, runs up
        // to y plus ry and arcs onto the top edge.
        BOTTOM_LEFT_OPS[0] = new double[] { 0.0, 1.0, 1.0, 0.0 };

        BOTTOM_LEFT_OPS[1] = new double[] { 0.0, KAPPA, 1.0, 0.0, 0.0, 0.0, 1.0, -KAPPA, 0.0, 0.0, 1.0, -1.0 };

        BOTTOM_LEFT_OPS[2] = new double[] { 0.0, 0.0, 0.0, 1.0 };

        BOTTOM_LEFT_OPS[3] = new double[] { 0.0, 0.0, 0.0, KAPPA, 0.0, KAPPA, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0 };
    }

    /**
     * Operation for each table row by index, so a table passed to buildArc must not have more rows
     * than this array.
     */
    private final int[] opOrder = { OP_MOVE, OP_CURVE, OP_LINE, OP_CURVE };

    public BezierPath arcTopLeft(Rectangle2 bbox, PointF2 p0, PointF2 p3)
    {
        return buildArc(TOP_LEFT_OPS, bbox.copy(), p0.copy(), p3.copy());
    }

    public BezierPath arcTopRight(Rectangle2 bbox, PointF2 p0, PointF2 p3)
    {
        return buildArc(TOP_RIGHT_OPS, bbox.copy(), p0.copy(), p3.copy());
    }

    public BezierPath arcBottomRight(Rectangle2 bbox, PointF2 p0, PointF2 p3)
    {
        return buildArc(BOTTOM_RIGHT_OPS, bbox.copy(), p0.copy(), p3.copy());
    }

    public BezierPath arcBottomLeft(Rectangle2 bbox, PointF2 p0, PointF2 p3)
    {
        return buildArc(BOTTOM_LEFT_OPS, bbox.copy(), p0.copy(), p3.copy());
    }

    private BezierPath buildArc(double[][] ops, Rectangle2 bbox, PointF2 p0, PointF2 p3)
    {
        // Replaced by the move at row 0 before any segment reads it.
        PointF2 position = PointF2.ShapingMode.copy();
        BezierPath arcPath = new BezierPath();
        PointF2 end;
        int index = 0;
        // The loop runs one step past the last row and leaves through the break below, so each row
        // is handled exactly once.
        for (int instruction = 0; instruction <= ops.length; instruction++)
        {
            double[] ordinates;
            float ox;
            float oy;

            // Sized for the largest case, the three points of a curve; a move or a line fills only
            // the first two slots.
            float[] coords = new float[6];
            if (instruction == ops.length)
            {
                break;
            }
            index = 0;
            switch (opOrder[instruction])
            {
                case OP_MOVE:
                    ordinates = ops[instruction];
                    // Rows 0 and 1 take radii from p0 and rows 2 and 3 from p3, each clamped to
                    // the full box width or height. For the top table with box (0, 0, 100, 50), p0
                    // (10, 10) and p3 (20, 20): move to (0, 10), curve via (0, 4.48) and (4.48, 0)
                    // to (10, 0), line to (80, 0), then curve via (91.05, 0) and (100, 8.95) to
                    // (100, 20).
                    ox = MathHelper.min(bbox.getWidth(), instruction <= 1 ? p0.getX() : p3.getX());
                    oy = MathHelper.min(bbox.getHeight(), instruction <= 1 ? p0.getY() : p3.getY());
                    for (int j = 0; j < ordinates.length; j += 4)
                    {
                        coords[index++] = (float) (bbox.getX() + ordinates[j + 0] * bbox.getWidth() + ox * ordinates[j + 1]);
                        coords[index++] = (float) (bbox.getY() + ordinates[j + 2] * bbox.getHeight() + oy * ordinates[j + 3]);
                    }

                    position = new PointF2(coords[0], coords[1]);
                    break;
                case OP_LINE:
                    ordinates = ops[instruction];
                    ox = MathHelper.min(bbox.getWidth(), instruction <= 1 ? p0.getX() : p3.getX());
                    oy = MathHelper.min(bbox.getHeight(), instruction <= 1 ? p0.getY() : p3.getY());
                    for (int j = 0; j < ordinates.length; j += 4)
                    {
                        coords[index++] = (float) (bbox.getX() + ordinates[j + 0] * bbox.getWidth() + ox * ordinates[j + 1]);
                        coords[index++] = (float) (bbox.getY() + ordinates[j + 2] * bbox.getHeight() + oy * ordinates[j + 3]);
                    }

                    end = new PointF2(coords[0], coords[1]);
                    arcPath.addLine(position.copy(), end.copy());
                    // Advancing the pen makes the next segment start where this one stopped.
                    end.copyTo(position);
                    break;
                case OP_CURVE:
                    ordinates = ops[instruction];
                    ox = MathHelper.min(bbox.getWidth(), instruction <= 1 ? p0.getX() : p3.getX());
                    oy = MathHelper.min(bbox.getHeight(), instruction <= 1 ? p0.getY() : p3.getY());
                    for (int j = 0; j < ordinates.length; j += 4)
                    {
                        coords[index++] = (float) (bbox.getX() + ordinates[j + 0] * bbox.getWidth() + ox * ordinates[j + 1]);
                        coords[index++] = (float) (bbox.getY() + ordinates[j + 2] * bbox.getHeight() + oy * ordinates[j + 3]);
                    }

                    // The first two points are the control points and the third is the curve end;
                    // the curve starts at the current pen position.
                    end = new PointF2(coords[4], coords[5]);
                    CurveShape arc = new CurveShape(position.copy(), new PointF2(coords[0], coords[1]), new PointF2(coords[2], coords[3]), end.copy());
                    end.copyTo(position);
                    arcPath.addCurve(arc);
                    break;
                default:
                    break;
            }
        }
        return arcPath;
    }
}
