/*
 * Builds a path figure for one rounded corner of a rectangle from a fixed coefficient table per
 * corner. Each public method normalizes the rectangle, converts both points and passes its table
 * to buildPath. buildPath turns every table row into one or three points and emits a move, a
 * curve, a line and a curve in the order set by segmentKinds. Each corner's last two rows repeat
 * the next corner's first two, in the order top left, top right, bottom right, bottom left and
 * back to top left.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps;

import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class BezierCornerFactory {
    private static final int SEG_MOVE = 0;
    private static final int SEG_LINE = 1;
    private static final int SEG_BEZIER = 3;

    /**
     * Computed once at class load. It weights the curve control points along the corner-radius
     * coefficients, and its value rests on MathHelper.pow.
     */
    private static double KAPPA = 0.5 - 0.6666666666666666 * (MathHelper.pow(2.0) - 1.0);

    /**
     * buildPath indexes this by row number, so every table needs exactly four rows matching these
     * kinds one for one; a fifth row would run past the end of this array.
     */
    private int[] segmentKinds = new int[] {SEG_MOVE, SEG_BEZIER, SEG_LINE, SEG_BEZIER};

    // Each row holds groups of four coefficients per point:
    // x from rect width, x from corner radius, y from rect height, y from corner radius.
    private static double[][] topLeft = new double[][] {
        new double[] {0, 0, 0, 0.5},
        new double[] {0, 0, 0, KAPPA, 0, KAPPA, 0, 0, 0, 0.5, 0, 0},
        new double[] {1, -0.5, 0, 0},
        new double[] {1, -KAPPA, 0, 0, 1, 0, 0, KAPPA, 1, 0, 0, 0.5},
    };

    /**
     * Row lengths follow segmentKinds: four numbers give the single move or line point, and twelve
     * give two control points plus the curve end.
     */
    private static double[][] topRight = new double[][] {
        new double[] {1, -0.5, 0, 0},
        new double[] {1, -KAPPA, 0, 0, 1, 0, 0, KAPPA, 1, 0, 0, 0.5},
        new double[] {1, 0, 1, -0.5},
        new double[] {1, 0, 1, -KAPPA, 1, -KAPPA, 1, 0, 1, -0.5, 1, 0},
    };

    private static double[][] bottomRight = new double[][] {
        new double[] {1, 0, 1, -0.5},
        new double[] {1, 0, 1, -KAPPA, 1, -KAPPA, 1, 0, 1, -0.5, 1, 0},

        new double[] {0, 0.5, 1, 0},
        new double[] {0, KAPPA, 1, 0, 0, 0, 1, -KAPPA, 0, 0, 1, -0.5},
    };

    private static double[][] bottomLeft = new double[][] {
        new double[] {0, 0.5, 1, 0},
        new double[] {0, KAPPA, 1, 0, 0, 0, 1, -KAPPA, 0, 0, 1, -0.5},
        new double[] {0, 0, 0, 0.5},
        new double[] {0, 0, 0, KAPPA, 0, KAPPA, 0, 0, 0, 0.5, 0, 0},
    };

    /**
     * Example: row 0 of topLeft is {0, 0, 0, 0.5}, so the figure starts at x = left, y = top + 0.5
     * * scaleY; with left 10, top 20 and scaleY 20 that start is (10, 30).
     */
    public PathFigure2 topLeft(Rectangle2 rect, PointF2 p1, PointF2 p2) {
        return buildPath(topLeft, rect.normalized(), p1.toPointF(), p2.toPointF());
    }

    public PathFigure2 topRight(Rectangle2 rect, PointF2 p1, PointF2 p2) {
        return buildPath(topRight, rect.normalized(), p1.toPointF(), p2.toPointF());
    }

    public PathFigure2 bottomRight(Rectangle2 rect, PointF2 p1, PointF2 p2) {
        return buildPath(bottomRight, rect.normalized(), p1.toPointF(), p2.toPointF());
    }

    public PathFigure2 bottomLeft(Rectangle2 rect, PointF2 p1, PointF2 p2) {
        return buildPath(bottomLeft, rect.normalized(), p1.toPointF(), p2.toPointF());
    }

    /**
     * start begins as the empty point and is replaced by the move row, which comes first, before
     * any line or curve reads it.
     */
    private PathFigure2 buildPath(double[][] matrices, Rectangle2 rect, PointF2 p1, PointF2 p2) {
        PointF2 start = PointF2.EMPTY.toPointF();
        PathFigure2 figure = new PathFigure2();
        int bezierCount = 0;

        for (int i = 0; i <= matrices.length; i++) {
            float[] points = new float[6];
            if (i == matrices.length)
                break;

            int k = 0;
            double[] matrix = matrices[i];

            // Rows 0 and 1 take their scale from p1 and rows 2 and 3 from p2, so p1 shapes the
            // first curve and p2 shapes the line end and the second curve.
            float scaleX = MathHelper.multiply(rect.getWidth(), i <= 1 ? p1.getX() : p2.getX());
            float scaleY = MathHelper.multiply(rect.getHeight(), i <= 1 ? p1.getY() : p2.getY());

            // Each group of four coefficients a, b, c, d yields one pair: x = left + a*width +
            // b*scaleX and y = top + c*height + d*scaleY, each rounded by TypeHelper.roundTo with
            // 14.
            for (int j = 0; j < matrix.length; j += 4) {
                points[k++] = TypeHelper.roundTo(rect.getLeft() + matrix[j + 0] * rect.getWidth() + matrix[j + 1] * scaleX, 14);
                points[k++] = TypeHelper.roundTo(rect.getTop() + matrix[j + 2] * rect.getHeight() + matrix[j + 3] * scaleY, 14);
            }

            switch (segmentKinds[i]) {
                case SEG_MOVE:
                    start = new PointF2(points[0], points[1]);
                    break;
                case SEG_LINE:
                    // A line row holds one pair, which ends the line drawn from start.
                    PointF2 end = new PointF2(points[0], points[1]);

                    figure.addLine(start.toPointF(), end.toPointF());
                    end.setFrom(start);
                    break;
                case SEG_BEZIER:
                    // In a curve row the third pair is the end point, the first two pairs are the
                    // control points, and the curve begins at start.
                    end = new PointF2(points[4], points[5]);
                    BezierSegment segment = new BezierSegment(
                        start.toPointF(),
                        new PointF2(points[0], points[1]),
                        new PointF2(points[2], points[3]),
                        end.toPointF());
                    end.setFrom(start);

                    figure.addSegments(segment);
                    bezierCount++;
                    break;
            }
        }

        return figure;
    }
}
