/*
 * Collects the move, line and Bézier commands that precede a painting operator into one figure,
 * records fill, stroke and close flags from that operator, and fills the figure into the render
 * buffer with an even-odd test per pixel. readOperands pops the segment commands off the operator
 * stack. On the first render, collectSegment turns them into bounds and cubic control-point arrays
 * in curveData. isPointInside then reads that data through intersectCurveWithLine and the cubic,
 * quadratic and linear solvers.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pathoperators;

import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.BitmapWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperandStack;
import com.belvovio.viewer.internal.c.a.ps.internal.stack.OperatorStack;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

/**
 * Path figure present object that composes several graphics operations.
 */
public class PathFigure2 implements PathCommand {
    /**
     * Holds commands in pop order, so index 0 is the newest command taken from the operator stack
     * and the last index is the oldest.
     */
    private final EntryIterable<PathCommand> children = new EntryIterable<>();

    /**
     * Gets figure children.
     *
     * @return The children.
     */
    public final PathCommand[] getChildren() {
        return children.toArray(new PathCommand[]{});
    }

    private boolean filled;

    /**
     * Gets a boolean value indicating whether figure is filled.
     *
     * @return True, if figure is filled. False otherwise.
     */
    public final boolean isFilled() {
        return filled;
    }

    /**
     * Sets a boolean value indicating whether figure is filled.
     *
     * @param value True, if figure is filled. False otherwise.
     */
    private void setFilled(boolean value) {
        filled = value;
    }

    private boolean stroked;

    /**
     * Gets a boolean value indicating whether figure is stroked.
     *
     * @return True, if figure is stroked. False otherwise.
     */
    public final boolean isStroked() {
        return stroked;
    }

    /**
     * Sets a boolean value indicating whether figure is stroked.
     *
     * @param value True, if figure is stroked. False otherwise.
     */
    private void setStroked(boolean value) {
        stroked = value;
    }

    private boolean closed;

    /**
     * Gets a boolean value indicating whether figure is closed.
     *
     * @return True, if figure is closed. False otherwise.
     */
    public final boolean isClosed() {
        return closed;
    }

    /**
     * Sets a boolean value indicating whether figure is closed.
     *
     * @param value True, if figure is closed. False otherwise.
     */
    private void setClosed(boolean value) {
        closed = value;
    }

    /**
     * Minimum x, minimum y, maximum x and maximum y of the points seen by collectSegment, in that
     * order; unset until the first render.
     */
    private final float[] bounds = new float[4];
    /**
     * Each entry holds eight floats, four x,y control points of one cubic offset by X_SHIFT and
     * Y_SHIFT; a straight line is stored as three coincident points at one end and the fourth at
     * the other.
     */
    private final EntryIterable<float[]> curveData = new EntryIterable<>();
    /**
     * Becomes true at the first point passed to updateEndpoints; it marks firstPoint and lastPoint
     * as set.
     */
    private boolean initialized;
    private PointF2 firstPoint;
    private PointF2 lastPoint;
    /**
     * Added to every coordinate stored in curveData, never to bounds.
     */
    private static final float X_SHIFT = -0.5f;
    private static final float Y_SHIFT = 1.5f;
    /**
     * Tolerance below which a leading coefficient counts as zero, dropping the solver one degree,
     * and within which a quadratic discriminant or an imaginary part counts as zero.
     */
    private static final double EPSILON = 0.00001;

    /**
     * Writes the line through (x0,y0) and (x1,y1) as A·x + B·y + C = 0 and substitutes the cubic
     * x(t), y(t). This gives one cubic in t whose roots are the curve parameters where curve and
     * line meet. Results are keyed by t, so equal roots, such as the repeated pair from
     * solveCubic, count as one intersection.
     */
    public static Dictionary2<Double, PointF2> intersectCurveWithLine(double[] Ax, double[] Ay, double x0, double y0, double x1, double y1) {

        double A = y0 - y1;
        double B = x1 - x0;
        // For the points (0,0) and (2,2), A = -2, B = 2 and C = 0, giving -2x + 2y = 0, that is y
        // = x.
        double C = x0 * (y1 - y0) - y0 * (x1 - x0);

        double[] equation = new double[]{
                A * Ax[0] + B * Ay[0],
                A * Ax[1] + B * Ay[1],
                A * Ax[2] + B * Ay[2],
                A * Ax[3] + B * Ay[3] + C
        };


        double[] pointList = solveCubic(equation);
        Dictionary2<Double, PointF2> intersections = new Dictionary2<Double, PointF2>();


        for (int i = 0; i < pointList.length; ++i) {
            // Rounding to 14 places lets a root that lands a hair past 0 or 1 through numeric
            // error still pass the range check.
            double t = MathUtils.round(pointList[i], 14);

            //check if point lies on segment
            if (t < 0 || t > 1 || DoubleFormatter.isNaN(t)) {
                continue;
            }

            double t2 = t * t, t3 = t2 * t;
            double x = Ax[0] * t3 + Ax[1] * t2 + Ax[2] * t + Ax[3];
            double y = Ay[0] * t3 + Ay[1] * t2 + Ay[2] * t + Ay[3];

            // Position along the segment, measured on x, or on y when the x span is 0.1 or less; a
            // value outside 0..1 means the hit lies on the line beyond one end.
            double segmentPosition = MathUtils.abs(x1 - x0) > 0.1 ? (x - x0) / (x1 - x0) : (y - y0) / (y1 - y0);
            //check if point lies on line
            if (segmentPosition < 0 || segmentPosition > 1)
                continue;

            PointF2 point = new PointF2((float) x, (float) y);
            intersections.set_Item(t, point);
        }
        return intersections;
    }

    /**
     * Solves a·t³ + b·t² + c·t + d = 0, taking coefficients in that order, by Cardano's method
     * after dividing through by a. It returns three entries, some of which may be -1 or out of
     * range, and falls back to solveQuadratic when a is near zero.
     */
    public static double[] solveCubic(double[] equation) {
        double a = equation[0];
        double b = equation[1];
        double c = equation[2];
        double d = equation[3];

        if (MathUtils.abs(a) < EPSILON)
            return solveQuadratic(b, c, d);

        b /= a;
        c /= a;
        d /= a;

        // Q and R are the depressed-cubic terms; D = Q³ + R² at or above zero means one real root,
        // below zero means three real roots.
        double Q = (3 * c - b * b) / 9;
        double R = (9 * b * c - 27 * d - 2 * (b * b * b)) / 54;
        double D = Q * Q * Q + R * R;
        double[] roots = new double[3];
        if (D >= 0) {
            double sqrt = MathUtils.sqrt(D);
            double S = MathUtils.sign(R + sqrt) * MathUtils.pow(MathUtils.abs(R + sqrt), 0.3333333333333333);
            double T = MathUtils.sign(R - sqrt) * MathUtils.pow(MathUtils.abs(R - sqrt), 0.3333333333333333);
            roots[0] = -b / 3 + (S + T);
            roots[1] = -b / 3 - (S + T) / 2;
            roots[2] = -b / 3 - (S + T) / 2;
            // The second and third roots are the real part of a complex pair; when its imaginary
            // part √3·(S−T)/2 exceeds EPSILON they become -1, which the 0..1 check in
            // intersectCurveWithLine drops.
            if (MathUtils.abs(MathUtils.abs((double) (MathUtils.sqrt(3) * (S - T) / 2))) > EPSILON) {
                roots[1] = -1;
                roots[2] = -1;
            }
        } else {
            // Trigonometric form: with θ = acos(R/√(−Q³)), the roots are 2√(−Q)·cos((θ+2πk)/3) −
            // b/3 for k = 0, 1, 2.
            double th = MathUtils.acos((double) (R / MathUtils.sqrt(-MathUtils.pow(Q, 3))));
            double Q2 = MathUtils.sqrt(-Q);
            roots[0] = 2 * Q2 * MathUtils.cos((double) (th / 3)) - b / 3;
            roots[1] = 2 * Q2 * MathUtils.cos((double) ((th + 2 * Math.PI) / 3)) - b / 3;
            roots[2] = 2 * Q2 * MathUtils.cos((double) ((th + 4 * Math.PI) / 3)) - b / 3;
        }
        return roots;
    }

    /**
     * Returns no roots, one root when the discriminant is within EPSILON of zero, or two roots in
     * ascending order for positive a; for example, a=1, b=-3, c=2 gives D=1 and the roots 1 and 2.
     */
    public static double[] solveQuadratic(double a, double b, double c) {
        if (MathUtils.abs(a) < EPSILON) {
            return solveLinear(b, c);
        }

        double D = b * b - 4 * a * c;
        if (MathUtils.abs(D) < EPSILON)
            return new double[]{-b / (2 * a)};
        else if (D > 0)
            return new double[]{
                    (-b - MathUtils.sqrt(D)) / (2 * a),
                    (-b + MathUtils.sqrt(D)) / (2 * a)
            };
        return new double[]{};
    }

    /**
     * Unlike the other solvers, this one drops roots outside 0..1 and returns nothing when a is
     * near zero; for example, 2t − 1 = 0 gives 0.5, while t − 2 = 0 gives nothing.
     */
    public static double[] solveLinear(double a, double b) {
        double x = -b / a;
        if ((MathUtils.abs(a) < EPSILON) || (x < 0) || (x > 1)) return new double[]{};
        return new double[]{
                x
        };
    }

    /**
     * Converts four Bézier control values into the power-basis coefficients [t³, t², t, 1] of
     * (1−t)³a1 + 3t(1−t)²a2 + 3t²(1−t)a3 + t³a4; at t=0 this gives a1 and at t=1 it gives a4.
     */
    public static double[] cubicCoefficients(double a1, double a2, double a3, double a4) {
        double[] ai = new double[4];
        ai[0] = -a1 + 3 * a2 + -3 * a3 + a4;
        ai[1] = 3 * a1 - 6 * a2 + 3 * a3;
        ai[2] = -3 * a1 + 3 * a2;
        ai[3] = a1;
        return ai;
    }

    /**
     * Reads operand stack.
     *
     * @param operators       The operator stack.
     * @param operands        The operand stack.
     * @param currentOperator Current PDF operator.
     */
    @Override
    public final void readOperands(OperandStack operands, OperatorStack operators, String currentOperator) {

        // Pops consecutive move, line and Bézier commands from the top of the operator stack,
        // newest first, and stops at the first command of another kind, which stays on the stack.
        PathCommand element = operators.peek();
        while (element != null) {
            PathCommand op = operators.peek();
            if (!(TypeHelper.isInstance(op, LineToOperation.class) || TypeHelper.isInstance(op, PointOperation.class) || TypeHelper.isInstance(op, BezierSegment.class)))
                break;
            element = operators.pop();
            children.addItem(element);
        }
        // Flags come from the painting operator this figure was created for, such as f or S.
        applyFlags(currentOperator);
    }

    /**
     * Renders path figure.
     *
     * @param renderer Rendering context.
     */
    @Override
    public final void render(RenderContext renderer) {
        EntryIterable<PathCommand> tmpChildren = children;

        for (int i = (tmpChildren.size() - 1); i >= 0; i--) {
            tmpChildren.get_Item(i).render(renderer);
        }
        // Collection must run oldest first, because each line or curve starts at lastPoint from
        // the previous command. A line or curve that comes before any PointOperation finds
        // lastPoint null. Segments are collected on the first render only, so a repaint does not
        // store them twice.
        if (curveData.size() == 0) {
            for (int i = (tmpChildren.size() - 1); i >= 0; i--) {
                collectSegment(tmpChildren.get_Item(i));
            }

            // The closing edge from lastPoint back to firstPoint is added only when the figure is
            // both filled and closed, so a figure from F, which is not closed, gets no closing
            // edge in the parity test.
            if (isFilled() && isClosed() && initialized) {
                if (lastPoint != firstPoint) {
                    float tempX = firstPoint.getX() + X_SHIFT;
                    float tempY = firstPoint.getY() + Y_SHIFT;
                    curveData.addItem(new float[]{
                            tempX, tempY,
                            tempX, tempY,
                            tempX, tempY,
                            lastPoint.getX() + X_SHIFT, lastPoint.getY() + Y_SHIFT
                    });
                }
            }
        }

        // Filling happens after the first pass over the children, and the children render once
        // more afterwards, so their output is drawn again over the filled pixels.
        fillIfFilled(renderer);

        for (int i = (tmpChildren.size() - 1); i >= 0; i--) {
            tmpChildren.get_Item(i).render(renderer);
        }
    }

    private void applyFillMask(RenderContext renderer) {
        // The scan area comes from bounds; for example, bounds 10, 20, 30, 40 give a rectangle
        // covering x 10..29 and y 20..39, which leaves out the maximum edges.
        Rectangle2 boundsRect = new Rectangle2(TypeHelper.toInt(bounds[0]), TypeHelper.toInt(bounds[1]), TypeHelper.toInt(bounds[2] - bounds[0]), TypeHelper.toInt(bounds[3] - bounds[1]));
        BitmapWriter frame = new BitmapWriter(renderer.getBuffer(), renderer.getStride(), renderer.getWidth(), renderer.getFill(), renderer.getHeight());
        for (int j = boundsRect.getTop(); j < boundsRect.getHeight() + boundsRect.getTop(); j++) {
            for (int i = boundsRect.getLeft(); i < boundsRect.getWidth() + boundsRect.getLeft(); i++) {
                // Each inside pixel is set to byte 0; outside pixels are left untouched.
                boolean result = isPointInside(i, j);
                if (result)
                    frame.setPixel(i, j, (byte) 0);
            }
        }
    }

    /**
     * Even-odd test: counts the crossings of every stored curve with the segment from
     * (Integer.MIN_VALUE, Integer.MIN_VALUE) to the pixel. One crossing means inside and two mean
     * outside. An empty curveData gives zero crossings, so no pixel is inside.
     */
    private boolean isPointInside(int i, int j) {
        int pointIn = 0;
        for (int k = 0; k < curveData.size(); k++) {
            float[] curve = curveData.get_Item(k);
            double[] Ax = cubicCoefficients(curve[0], curve[2], curve[4], curve[6]);
            double[] Ay = cubicCoefficients(curve[1], curve[3], curve[5], curve[7]);
            pointIn += intersectCurveWithLine(Ax, Ay, Integer.MIN_VALUE, Integer.MIN_VALUE, i, j).size();
        }
        return (pointIn % 2 == 1);
    }

    /**
     * The first PointOperation sets the bounds to its own point, and later moves widen them, so
     * the bounds cover every subpath.
     */
    private void collectSegment(PathCommand command) {
        PointOperation pointOperation = TypeHelper.asType(command, PointOperation.class);
        if (pointOperation != null) {
            if (!initialized) {
                bounds[0] = pointOperation.getPointX();
                bounds[1] = pointOperation.getPointY();
                bounds[2] = pointOperation.getPointX();
                bounds[3] = pointOperation.getPointY();
            } else {
                bounds[0] = MathUtils.min(pointOperation.getPointX(), bounds[0]);
                bounds[1] = MathUtils.min(pointOperation.getPointY(), bounds[1]);
                bounds[2] = MathUtils.max(pointOperation.getPointX(), bounds[2]);
                bounds[3] = MathUtils.max(pointOperation.getPointY(), bounds[3]);
            }
            // A move also sets lastPoint, so the next line or curve starts there.
            updateEndpoints(pointOperation.getPointX(), pointOperation.getPointY());
            return;
        }

        LineToOperation lineOperation = TypeHelper.asType(command, LineToOperation.class);
        if (lineOperation != null) {
            bounds[0] = MathUtils.min(lineOperation.getX(), bounds[0]);
            bounds[1] = MathUtils.min(lineOperation.getY(), bounds[1]);
            bounds[2] = MathUtils.max(lineOperation.getX(), bounds[2]);
            bounds[3] = MathUtils.max(lineOperation.getY(), bounds[3]);

            // Stored as a degenerate cubic, with the end point three times and then the start
            // point, which traces the straight segment.
            curveData.addItem(new float[]{
                    lineOperation.getX() + X_SHIFT, lineOperation.getY() + Y_SHIFT,
                    lineOperation.getX() + X_SHIFT, lineOperation.getY() + Y_SHIFT,
                    lineOperation.getX() + X_SHIFT, lineOperation.getY() + Y_SHIFT,
                    lastPoint.getX() + X_SHIFT, lastPoint.getY() + Y_SHIFT
            });

            updateEndpoints(lineOperation.getX(), lineOperation.getY());
            return;
        }

        BezierSegment bezierSegment = TypeHelper.asType(command, BezierSegment.class);
        if (bezierSegment != null) {
            if (TypeHelper.isInstance(command, ShortCurveOperator.class)) {
            }

            // All three Bézier points widen bounds, since a cubic stays within the hull of its
            // control points.
            for (int i = 0; i < bezierSegment.getPoints().length; i++) {
                bounds[0] = MathUtils.min(bezierSegment.getPoints()[i].getX(), bounds[0]);
                bounds[1] = MathUtils.min(bezierSegment.getPoints()[i].getY(), bounds[1]);
                bounds[2] = MathUtils.max(bezierSegment.getPoints()[i].getX(), bounds[2]);
                bounds[3] = MathUtils.max(bezierSegment.getPoints()[i].getY(), bounds[3]);
            }

            // getPoints()[0] is the end point and [2] the control next to the start, so the points
            // are stored from start to end: lastPoint, [2], [1], [0].
            curveData.addItem(new float[]{
                    lastPoint.getX() + X_SHIFT, lastPoint.getY() + Y_SHIFT,
                    bezierSegment.getPoints()[2].getX() + X_SHIFT, bezierSegment.getPoints()[2].getY() + Y_SHIFT,
                    bezierSegment.getPoints()[1].getX() + X_SHIFT, bezierSegment.getPoints()[1].getY() + Y_SHIFT,
                    bezierSegment.getPoints()[0].getX() + X_SHIFT, bezierSegment.getPoints()[0].getY() + Y_SHIFT
            });

            updateEndpoints(bezierSegment.getPoints()[0].getX(), bezierSegment.getPoints()[0].getY());
            return;
        }
    }

    private void fillIfFilled(RenderContext renderer) {
        if (isFilled())
            applyFillMask(renderer);
    }

    private void updateEndpoints(float vaggroupX, float vaggroupY) {
        if (!initialized) {
            firstPoint = new PointF2(vaggroupX, vaggroupY);
            initialized = true;
        }
        lastPoint = new PointF2(vaggroupX, vaggroupY);
    }

    /**
     * The figure is closed when the operator is B or is not all uppercase. For example, s closes
     * and strokes, S only strokes, and n closes with neither fill nor stroke. Operators other than
     * N, F, S and B, in either case, leave filled and stroked unchanged.
     */
    private void applyFlags(String operator) {
        this.setClosed("B".equals(operator) || !StringFormatter.areEqual(StringFormatter.toUpper(operator), operator));
        if (StringFormatter.areEqual(StringFormatter.toUpper(operator), "N")) {
            this.setFilled(false);
            this.setStroked(false);
        }
        if (StringFormatter.areEqual(StringFormatter.toUpper(operator), "F")) {
            this.setFilled(true);
            this.setStroked(false);
        }
        if (StringFormatter.areEqual(StringFormatter.toUpper(operator), "S")) {
            this.setFilled(false);
            this.setStroked(true);
        }
        if (StringFormatter.areEqual(StringFormatter.toUpper(operator), "B")) {
            this.setFilled(true);
            this.setStroked(true);
        }
    }
}
