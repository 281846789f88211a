/*
 * Turns an SVG path data string into figures handed to a PathFactory. parse splits the string into
 * a command letter plus its argument text, parses and validates the numbers, and dispatches to one
 * helper per command, converting relative coordinates to absolute ones. The helpers share mutable
 * state: the current point, the subpath start, the ListData under construction and the last cubic
 * and quadratic control points used by smooth curves. Lines and sampled arcs become PathFigure
 * items and curves become ListEvent items; a figure is committed on a new moveto, on a closepath,
 * or at the end of the data.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.FigureBounds;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.layout7.internal.PathFigure;
import com.belvovio.viewer.internal.layout7.internal.PointList;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.ref.Measure;

/**
 * Builds SVG path data by parsing SVG path commands and creating path geometry.
 * 
 * <p>This class parses SVG path data strings (the 'd' attribute of {@code <path>} elements)
 * and converts them into geometry objects. It supports all standard SVG path commands:
 * M/m (moveto), L/l (lineto), H/h (horizontal lineto), V/v (vertical lineto),
 * C/c (curveto), S/s (smooth curveto), Q/q (quadratic bezier), T/t (smooth quadratic),
 * A/a (arc), and Z/z (closepath).</p>
 * 
 * <p>The class maintains internal state to track the current drawing position,
 * control points for smooth curves, and subpath starts for the Z command.</p>
 * 
 */
final class SvgPathBuilder
{
    /** Regex pattern for parsing SVG path commands and their parameters. */
    private static Regex2 COMMAND_PATTERN = new Regex2("(M|m|Z|z|L|l|H|h|V|v|C|c|S|s|Q|q|T|t|A|a)([^MmZzLlHhVvCcSsQqTtAa]+)?");

    private PathFactory factory;
    /**
     * Packed point: x is the float held in the low 32 bits and is read with
     * Float.intBitsToFloat((int)p), while y is read with GeometryMath.getY.
     */
    private long currentPoint;
    /**
     * Where the last moveto landed; closepath returns currentPoint here.
     */
    private long subpathStart;
    /**
     * Figure being built; it is null after a closepath until the next command creates a new one.
     */
    private ListData currentFigure;
    /**
     * Second control point of the last cubic segment, packed like currentPoint; 0 means none.
     */
    private long lastCubicControlX;
    /**
     * Control point of the last quadratic segment, with the same packing and the same meaning of
     * 0.
     */
    private long lastQuadControlX;

    /**
     * Initializes a new instance of the SvgPathBuilder class.
     * 
     * @param factory The PathFactory to receive the built geometry.
     */
    SvgPathBuilder(PathFactory factory)
    {
        this.lastCubicControlX = 0;
        this.lastQuadControlX = 0;
        this.currentPoint = 0;
        this.subpathStart = 0;
        this.factory = factory;
    }

    /**
     * Parses the specified SVG path data string.
     * 
     * @param data The SVG path data string to parse.
     * @param context The rendering context for logging warnings.
     */
    final void parse(String data, SvgRenderContext context) throws Exception
    {
        if (!StringUtils.isNotEmpty(data))
        {
            return;
        }

        // True when the previous accepted command was a moveto, which lets clearEmptyFigure act;
        // rejected commands skip the update at the end of the loop.
        boolean lastMove = false;
        for (Object item : COMMAND_PATTERN.findAll(data))
        {
            RegexMatch match = (RegexMatch)item;
            char commandChar = match.getGroups().getGroup(1).getValue().charAt(0);
            char command = StringUtils.toLowerCase(commandChar);
            // Upper-case commands use absolute coordinates
            boolean isAbsolute = command != commandChar;
            // Created lazily so that a first command other than moveto, or any command after a
            // closepath, still has a figure to add to.
            if (currentFigure == null)
            {
                currentFigure = new ListData();
            }

            // A null result skips adjustParams and is then rejected by hasValidParams.
            float[] args = command == 'a' ? NodeHelper.parseArcParams(match.getGroups().getGroup(2).getValue()) : NodeHelper.parseCoordinates(match.getGroups().getGroup(2).getValue(), true);
            // Runs before validation, so even a command that is then ignored clears the control
            // points its family does not use.
            resetControlPoints(command);
            if (args != null)
            {
                args = adjustParams(command, args);
            }

            // A rejected command only logs a warning; the current point and the figure stay as
            // they were and parsing goes on with the next match.
            if (!hasValidParams(command, args))
            {
                context.addWarning(16777216, StringUtil.format("Path command '{0}' has incorrect number of parameters and has been ignored.", Character.valueOf(commandChar)));
                continue;
            }

            switch (command)
            {
                case 'm':
                    moveTo(isAbsolute, args, lastMove);
                    break;
                case 'z':
                    // The pen returns to the subpath start, so a following relative command is
                    // measured from there.
                    currentPoint = subpathStart;
                    currentFigure.setClosed(true);
                    commitFigure(currentFigure);
                    currentFigure = null;
                    break;
                case 'l':
                    lineTo(args, isAbsolute);
                    break;
                case 'h':
                    lineTo(expandImplicitPoints(args, isAbsolute, false), isAbsolute);
                    break;
                case 'v':
                    lineTo(expandImplicitPoints(args, isAbsolute, true), isAbsolute);
                    break;
                case 's':
                    smoothCubicTo(args, isAbsolute);
                    break;
                case 'c':
                    cubicTo(args, isAbsolute);
                    break;
                case 't':
                    smoothQuadTo(args, isAbsolute);
                    break;
                case 'q':
                    quadTo(args, isAbsolute);
                    break;
                case 'a':
                    arcTo(args, isAbsolute);
                    break;
                default:
                    context.addWarning(16777216, StringUtil.format("Path command '{0}' is unsupported and has been ignored.", Character.valueOf(commandChar)));
                    break;
            }

            lastMove = command == 'm';
        }

        // Commits the last open figure; after a trailing closepath currentFigure is null and
        // commitFigure ignores it.
        commitFigure(currentFigure);
    }

    /**
     * Normalises argument counts before validation: moveto needs at least one pair and keeps any
     * extras, h and v need at least one value, and the other commands drop an incomplete trailing
     * group. A null return marks the command as invalid.
     */
    private static float[] adjustParams(char command, float[] args)
    {
        switch (command)
        {
            case 'm':
                return args.length >= 2 ? args : null;
            case 'l':
            case 't':
                return truncateParams(args, 2);
            case 'h':
            case 'v':
                return args.length > 0 ? args : null;
            case 'c':
                return truncateParams(args, 6);
            case 's':
            case 'q':
                return truncateParams(args, 4);
            case 'a':
                return truncateParams(args, 7);
            default:
                return args;
        }
    }

    /**
     * Keeps complete groups only: for example 8 values with groupSize 6 become the first 6. Exact
     * multiples pass through; empty arrays and arrays shorter than one group come back unchanged
     * and then fail hasValidParams.
     */
    private static float[] truncateParams(float[] args, int groupSize)
    {
        if (args.length > 0 && (args.length % groupSize == 0))
        {
            return args;
        }

        if (args.length > groupSize)
        {
            int size = args.length / groupSize * groupSize;
            float[] truncated = new float[size];
            System.arraycopy(args, 0, truncated, 0, size);
            return truncated;
        }

        return args;
    }

    /**
     * A null array is always invalid; letters without a case, such as z, pass whatever their
     * count.
     */
    private static boolean hasValidParams(char command, float[] args)
    {
        if (args == null)
        {
            return false;
        }

        switch (command)
        {
            case 'm':
                return args.length >= 2;
            case 'l':
            case 't':
                return args.length > 0 && args.length % 2 == 0;
            case 'h':
            case 'v':
                return args.length > 0;
            case 'c':
                return args.length > 0 && args.length % 6 == 0;
            case 's':
            case 'q':
                return args.length > 0 && args.length % 4 == 0;
            case 'a':
                return args.length > 0 && args.length % 7 == 0;
            default:
                return true;
        }
    }

    /**
     * Starts a new figure at the first pair and records it as subpathStart; further pairs are
     * drawn as lines in the same mode, measured from the new start. Example: relative m 5 5 10 0
     * from (1,1) starts at (6,6) and draws a line to (16,6).
     */
    private void moveTo(boolean isAbsolute, float[] args, boolean lastMove) throws Exception
    {
        // Must run before startFigure replaces currentFigure, because it inspects the figure left
        // by the previous moveto.
        clearEmptyFigure(lastMove);
        startFigure(new float[] { args[0], args[1] }, isAbsolute);
        subpathStart = currentPoint;
        int remainingCount = args.length - 2;
        if (remainingCount > 0)
        {
            float[] remaining = new float[remainingCount];
            ArrayReverser.copyRange(args, 2, remaining, 0, remainingCount);
            lineTo(remaining, isAbsolute);
        }
    }

    /**
     * Acts only right after a moveto: if the figure's first item is a PathFigure with at most one
     * point, every item is cleared, so startFigure sees an empty figure and does not commit it.
     */
    private void clearEmptyFigure(boolean lastMove)
    {
        PathFigure pathFigure;
        if (lastMove && (currentFigure.getCount() > 0) && ((pathFigure = ArchiveUtil.cast(currentFigure.getItems().get(0), PathFigure.class)) != null) && (pathFigure.getPoints().getCount() <= 1))
        {
            currentFigure.getItems().clear();
        }
    }

    /**
     * A control point survives only within its own curve family: s and c keep the cubic one, q and
     * t keep the quadratic one, and any other command clears both, so a smooth curve after a line
     * uses currentPoint as its first control.
     */
    private void resetControlPoints(char command)
    {
        switch (command)
        {
            case 's':
            case 'c':
                lastQuadControlX = 0;
                return;
            case 'q':
            case 't':
                lastCubicControlX = 0;
                return;
            default:
                lastCubicControlX = 0;
                lastQuadControlX = 0;
                return;
        }
    }

    /**
     * Commits the current figure only when it has items, so a bare moveto never yields an empty
     * figure; a relative start is offset from the old currentPoint.
     */
    private void startFigure(float[] start, boolean isAbsolute) throws Exception
    {
        if (currentFigure.getCount() > 0)
        {
            commitFigure(currentFigure);
        }

        currentFigure = new ListData();
        float[] absStart = isAbsolute ? start : toAbsolute(start, currentPoint, 2);
        currentPoint = GeometryMath.packPoint(absStart[0], absStart[1]);
    }

    /**
     * Builds one PathFigure from all the given pairs and moves currentPoint to the last pair, so
     * values must hold at least one pair.
     */
    private void lineTo(float[] values, boolean isAbsolute)
    {
        float[] processed = isAbsolute ? values : toAbsolute(values, currentPoint, 2);
        PathFigure figure = new PathFigure();
        // The start point is added only when the figure is empty or ends somewhere else, so
        // consecutive lines do not repeat their shared joint.
        if (currentFigure.getCount() == 0 || !ArchiveUtil.equalsPoint(currentFigure.getEndPoint(), currentPoint))
        {
            figure.getPoints().add(currentPoint);
        }

        addPoints(figure, processed);
        ListUtil.add(currentFigure.getItems(), figure);
        currentPoint = GeometryMath.packPoint(processed[processed.length - 2], processed[processed.length - 1]);
    }

    private static void addPoints(PathFigure figure, float[] values)
    {
        int count = values.length / 2;
        for (int i = 0; i < count; i++)
        {
            figure.getPoints().add(GeometryMath.packPoint(values[i << 1], values[(i << 1) + 1]));
        }
    }

    /**
     * Each group of four is the second control point and the end point; the first control is the
     * previous second control reflected through currentPoint. addCubicSegment updates both before
     * the next group, so the reflections chain.
     */
    private void smoothCubicTo(float[] values, boolean isAbsolute)
    {
        float[] processed = isAbsolute ? values : toAbsolute(values, currentPoint, 4);
        for (int i = 0; i < values.length; i += 4)
        {
            long reflected = reflectPoint(lastCubicControlX, currentPoint);
            addCubicSegment(currentPoint, reflected, GeometryMath.packPoint(processed[i], processed[i + 1]), GeometryMath.packPoint(processed[i + 2], processed[i + 3]));
        }
    }

    /**
     * Each group of six is two control points and an end point; in relative mode all three are
     * offset from the point where that group starts.
     */
    private void cubicTo(float[] values, boolean isAbsolute)
    {
        float[] processed = isAbsolute ? values : toAbsolute(values, currentPoint, 6);
        for (int i = 0; i < values.length; i += 6)
        {
            addCubicSegment(currentPoint, GeometryMath.packPoint(processed[i], processed[i + 1]), GeometryMath.packPoint(processed[i + 2], processed[i + 3]), GeometryMath.packPoint(processed[i + 4], processed[i + 5]));
        }
    }

    /**
     * Records controlPoint2 so that a following s command can reflect it.
     */
    private void addCubicSegment(long start, long controlPoint1, long controlPoint2, long lastPoint)
    {
        ListUtil.add(currentFigure.getItems(), new ListEvent(start, controlPoint1, controlPoint2, lastPoint));
        currentPoint = lastPoint;
        lastCubicControlX = controlPoint2;
    }

    /**
     * Each pair is an end point; the control is the previous quadratic control reflected through
     * currentPoint, or currentPoint itself when none is stored.
     */
    private void smoothQuadTo(float[] values, boolean isAbsolute)
    {
        float[] processed = isAbsolute ? values : toAbsolute(values, currentPoint, 2);
        for (int i = 0; i < values.length; i += 2)
        {
            long reflected = reflectPoint(lastQuadControlX, currentPoint);
            addQuadSegment(currentPoint, reflected, GeometryMath.packPoint(processed[i], processed[i + 1]));
        }
    }

    private void quadTo(float[] values, boolean isAbsolute)
    {
        float[] processed = isAbsolute ? values : toAbsolute(values, currentPoint, 4);
        for (int i = 0; i < values.length; i += 4)
        {
            addQuadSegment(currentPoint, GeometryMath.packPoint(processed[i], processed[i + 1]), GeometryMath.packPoint(processed[i + 2], processed[i + 3]));
        }
    }

    /**
     * Stores the control, real or reflected, so a chain of t commands keeps reflecting the latest
     * one.
     */
    private void addQuadSegment(long start, long controlPoint, long lastPoint)
    {
        ListUtil.add(currentFigure.getItems(), new ListEvent(start, controlPoint, lastPoint));
        currentPoint = lastPoint;
        lastQuadControlX = controlPoint;
    }

    /**
     * Computes 2 * current - control on each axis: for example current (10,10) and control (6,8)
     * give (14,12). A zero control returns the current point.
     */
    private static long reflectPoint(long lastControlPoint, long currentPoint)
    {
        if (GeometryMath.isZero(lastControlPoint))
        {
            return currentPoint;
        }

        return GeometryMath.packPoint(Float.intBitsToFloat((int)currentPoint) * 2.0f - Float.intBitsToFloat((int)lastControlPoint), GeometryMath.getY(currentPoint) * 2.0f - GeometryMath.getY(lastControlPoint));
    }

    /**
     * Handles each group of seven separately: radii, rotation, two flags and an end point. Only
     * the radii and the end point pass through pixelToPoint, and a flag is true only when it
     * equals 1. lineTo moves currentPoint to the last sampled point, so each group, including a
     * relative end, starts where the previous one ended.
     */
    private void arcTo(float[] values, boolean isAbsolute)
    {
        for (int i = 0; i < values.length; i += 7)
        {
            double startX = Float.intBitsToFloat((int)currentPoint);
            double startY = GeometryMath.getY(currentPoint);
            double rx = UnitConverter.pixelToPoint(values[i]);
            double ry = UnitConverter.pixelToPoint(values[i + 1]);
            double rotation = values[i + 2];
            boolean largeArc = DoubleComparer.isEqual(values[i + 3], 1.0f);
            boolean sweep = DoubleComparer.isEqual(values[i + 4], 1.0f);
            double endX = UnitConverter.pixelToPoint(values[i + 5]);
            double endY = UnitConverter.pixelToPoint(values[i + 6]);
            double lastX = isAbsolute ? endX : Float.intBitsToFloat((int)currentPoint) + endX;
            double lastY = isAbsolute ? endY : GeometryMath.getY(currentPoint) + endY;
            // A NaN radius abandons this group and every later group of the command.
            if (DoubleComparer.isNaN(rx) || DoubleComparer.isNaN(ry))
            {
                return;
            }

            // A zero radius draws a straight line to the end point.
            if (rx == 0.0d || ry == 0.0d)
            {
                lineTo(new float[] { (float)lastX, (float)lastY }, true);
                continue;
            }

            Measure cx = new Measure(0.0d);
            Measure cy = new Measure(0.0d);
            Measure startAngle = new Measure(0.0d);
            Measure sweepAngle = new Measure(0.0d);
            Measure outRx = new Measure(0.0d);
            Measure outRy = new Measure(0.0d);
            computeArc(startX, lastX, startY, lastY, rx, ry, rotation, largeArc, sweep, cx, cy, startAngle, sweepAngle, outRx, outRy);
            PointList pointList = sampleArc(rotation, sweep, startAngle.getValue(), sweepAngle.getValue(), outRx.getValue(), outRy.getValue(), cx.getValue(), cy.getValue());
            // The sampled points are already absolute, so lineTo runs in absolute mode whatever
            // the command's case.
            lineTo(pointList.toArray(), true);
        }
    }

    /**
     * Fills cx and cy with the ellipse centre, startAngle and sweepAngle with angles that later
     * code treats as degrees, and outRx and outRy with the possibly enlarged radii. Example: from
     * (0,0) to (10,0) with rx = ry = 2 and no rotation, lambda is 6.25, both radii become 5, the
     * coefficient is 0 and the centre is the midpoint (5,0).
     */
    private static void computeArc(double startX, double lastX, double startY, double lastY, double rx, double ry, double angle, boolean largeArc, boolean sweep, Measure cx, Measure cy, Measure startAngle, Measure sweepAngle, Measure outRx, Measure outRy)
    {
        // Convert the endpoint parameterization to a center parameterization
        double ux = DoubleComparer.toRadians(angle);
        // Half the difference between the current and the last point
        double dx2 = (startX - lastX) / 2.0d;
        double dy2 = (startY - lastY) / 2.0d;
        // Step 1: Compute (x1', y1') - transformed point
        // [ x1' ] = [ cos(ux)  sin(ux) ] [ (x1 - x2)/2 ]
        // [ y1' ]   [ -sin(ux) cos(ux) ] [ (y1 - y2)/2 ]
        double x1 = Math.cos(ux) * dx2 + Math.sin(ux) * dy2;
        double y1 = -Math.sin(ux) * dx2 + Math.cos(ux) * dy2;
        outRx.setValue(Math.abs(rx));
        outRy.setValue(Math.abs(ry));
        // Check that radii are large enough and scale if needed
        double rxx = outRx.getValue() * outRx.getValue();
        double ryy = outRy.getValue() * outRy.getValue();
        double x1x1 = x1 * x1;
        double y1y1 = y1 * y1;
        // λ = x1'²/rx² + y1'²/ry²
        double lambda = (x1x1 / rxx) + (y1y1 / ryy);
        // A lambda above 1 means the ellipse cannot reach both points; scaling the radii by
        // sqrt(lambda) makes it just pass through them.
        if (lambda > 1.0d)
        {
            // r_x ← √λ · r_x
            // r_y ← √λ · r_y
            outRx.setValue(outRx.getValue() * Math.sqrt(lambda));
            outRy.setValue(outRy.getValue() * Math.sqrt(lambda));
            rxx = outRx.getValue() * outRx.getValue();
            ryy = outRy.getValue() * outRy.getValue();
        }

        // Step 2: Compute (cx', cy')
        // Sign of the coefficient
        double sign = largeArc == sweep ? -1.0d : 1.0d;
        // Coefficient
        double coef = ((rxx * ryy) - (rxx * y1y1) - (ryy * x1x1)) / ((rxx * y1y1) + (ryy * x1x1));
        // Clamps to 0 when rounding makes the value negative or when the denominator is 0, as when
        // start and end coincide; the centre then sits at the midpoint.
        if (coef < 0.0d || Double.isNaN(coef) || Double.isInfinite(coef))
        {
            coef = 0.0d;
        }

        // The actual coefficient
        double coefValue = sign * Math.sqrt(coef);
        // sign picks one of the two centres that fit the radii, negative when largeArc equals
        // sweep.
        double cxp = coefValue * ((outRx.getValue() * y1) / outRy.getValue());
        double cyp = coefValue * -((outRy.getValue() * x1) / outRx.getValue());
        // Step 3: Compute (cx, cy)
        // c_x ← cos(φ)c_x' - sin(φ)c_y' + (x1 + x2)/2
        // c_y ← sin(φ)c_x' + cos(φ)c_y' + (y1 + y2)/2
        cx.setValue(((startX + lastX) / 2.0d) + (Math.cos(ux) * cxp - Math.sin(ux) * cyp));
        cy.setValue(((startY + lastY) / 2.0d) + (Math.sin(ux) * cxp + Math.cos(ux) * cyp));
        // Step 4: Compute start angle and sweep angle
        double ux2 = (x1 - cxp) / outRx.getValue();
        double uy2 = (y1 - cyp) / outRy.getValue();
        double vx2 = (-x1 - cxp) / outRx.getValue();
        double vy2 = (-y1 - cyp) / outRy.getValue();
        double length1 = Math.sqrt((ux2 * ux2) + (uy2 * uy2));
        // The angle of (ux2, uy2) comes from acos, with its sign taken from uy2; a zero-length
        // vector gives 0.
        startAngle.setValue(length1 > 0.0d ? (uy2 < 0.0d ? -1.0d : 1.0d) * Math.acos(ux2 / length1) : 0.0d);
        startAngle.setValue(DoubleComparer.normalizeAngle(startAngle.getValue()));
        length1 = Math.sqrt((ux2 * ux2 + uy2 * uy2) * (vx2 * vx2 + vy2 * vy2));
        sweepAngle.setValue(length1 > 0.0d ? ((ux2 * vy2 - uy2 * vx2) < 0.0d ? -1.0d : 1.0d) * Math.acos((ux2 * vx2 + uy2 * vy2) / length1) : 0.0d);
        sweepAngle.setValue(DoubleComparer.normalizeAngle(sweepAngle.getValue()));
        // Makes the direction match the flag by shifting a full turn: negative without sweep,
        // positive with it.
        if (!sweep && sweepAngle.getValue() > 0)
        {
            sweepAngle.setValue(sweepAngle.getValue() - 360.0d);
        }
        else if (sweep && sweepAngle.getValue() < 0)
        {
            sweepAngle.setValue(sweepAngle.getValue() + 360.0d);
        }

        sweepAngle.setValue(sweepAngle.getValue() % 360);
        startAngle.setValue(startAngle.getValue() % 360);
    }

    /**
     * Samples from the lower to the higher angle in 1-degree steps, then adds the exact end angle.
     * Without sweep, appendArcPoint prepends each point, so the list still begins at startAngle.
     * Example: start 90 and sweep -30 sample 60 to 89 and then 90, which leaves the points ordered
     * 90, 89 and so on down to 60.
     */
    private static PointList sampleArc(double angle, boolean sweep, double startAngle, double sweepAngle, double rx, double ry, double cx, double cy)
    {
        // With -angle and the signs used in appendArcPoint, each point is rotated by +angle about
        // the centre.
        double angle2 = DoubleComparer.toRadians(-angle);
        double cosinus = Math.cos(angle2);
        double sinus = Math.sin(angle2);
        PointList pointList = new PointList();
        double start = sweep ? startAngle : startAngle + sweepAngle;
        double last = sweep ? startAngle + sweepAngle : startAngle;
        // When the span is not a whole number of degrees the last step is shorter than 1; an empty
        // span still yields the single end point.
        for (double a = start; a < last; a += 1.0d)
        {
            appendArcPoint(sweep, rx, ry, cx, cy, a, cosinus, sinus, pointList);
        }

        appendArcPoint(sweep, rx, ry, cx, cy, last, cosinus, sinus, pointList);
        return pointList;
    }

    private static void appendArcPoint(boolean sweep, double rx, double ry, double cx, double cy, double a, double cosinus, double sinus, PointList pointList)
    {
        a = DoubleComparer.toRadians(a);
        double x = rx * Math.cos(a);
        double y = ry * Math.sin(a);
        double xCop = cosinus * x + sinus * y + cx;
        double yCop = -sinus * x + cosinus * y + cy;
        if (sweep)
        {
            pointList.add((float)xCop);
            pointList.add((float)yCop);
            return;
        }

        // y is inserted before x at index 0 so that the pair ends up in x, y order at the front.
        pointList.insert(0, (float)yCop);
        pointList.insert(0, (float)xCop);
    }

    /**
     * Offsets each pair from the point where its group begins, and each group begins at the last
     * pair of the previous one. Example: groupSize 2 from (10,10) turns [1,2,3,4] into (11,12) and
     * then (14,16); groupSize 6 turns [1,1,2,2,3,3] into (11,11), (12,12) and (13,13).
     */
    private static float[] toAbsolute(float[] values, long currentPoint, int groupSize)
    {
        float[] result = new float[values.length];
        float offsetX = Float.intBitsToFloat((int)currentPoint);
        float offsetY = GeometryMath.getY(currentPoint);
        for (int i = 0; i < result.length; i++)
        {
            if (i % groupSize == 0)
            {
                currentPoint = GeometryMath.packPoint(offsetX, offsetY);
            }

            if (i % 2 == 0)
            {
                result[i] = Float.intBitsToFloat((int)currentPoint) + values[i];
                offsetX = result[i];
            }
            else
            {
                result[i] = GeometryMath.getY(currentPoint) + values[i];
                offsetY = result[i];
            }
        }

        return result;
    }

    /**
     * Turns h or v values into x, y pairs by filling the missing axis with the current coordinate
     * in absolute mode, or with 0 in relative mode so that toAbsolute keeps it. Example: absolute
     * H 5 8 from (1,2) gives [5, 2, 8, 2].
     */
    private float[] expandImplicitPoints(float[] values, boolean isAbsolute, boolean isVertical)
    {
        float[] result = new float[values.length << 1];
        for (int i = 0; i < result.length; i++)
        {
            if (isVertical)
            {
                float x = isAbsolute ? Float.intBitsToFloat((int)currentPoint) : 0.0f;
                result[i] = i % 2 == 0 ? x : values[i / 2];
            }
            else
            {
                float y = isAbsolute ? GeometryMath.getY(currentPoint) : 0.0f;
                result[i] = i % 2 == 0 ? values[i / 2] : y;
            }
        }

        return result;
    }

    /**
     * A null figure is skipped. While the factory's count is 0 any figure is added; after that
     * only figures with a nonzero bounding extent are added.
     */
    private void commitFigure(ListData figure) throws Exception
    {
        if (figure == null)
        {
            return;
        }

        if (factory.getCount() == 0)
        {
            ListUtil.add(factory.getTarget(), figure);
            return;
        }

        BoundsRect bounds = FigureBounds.computeBounds(figure);
        if (!FloatBits.isZero(bounds.getExtent()))
        {
            ListUtil.add(factory.getTarget(), figure);
        }
    }
}
