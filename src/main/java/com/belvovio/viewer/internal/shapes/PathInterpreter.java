/*
 * Replays a list of lettered path commands onto a PathShape3, turning each command's numeric
 * children into points and issuing moveTo, curveTo, addArc, addPoint and clear calls on the
 * target. interpret walks the commands once in order, with toPoints checking point counts per verb
 * and the arc helpers turning corners, centers, radii and angles into the start, size and sweep
 * that addArc takes. The fields carry state between commands: the current point, where the subpath
 * began, whether a subpath has been opened, and the fill and stroke flags recorded when the next
 * subpath opens. A command directly before a G can have its points shifted by that G.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.pdf.content.AngleConverter;
import java.util.ArrayList;

class PathInterpreter
{
    /**
     * Start of the current subpath: set by M, returned to by Z, and moved onto the new current
     * point when G directly follows M.
     */
    PointF2 subpathStart;
    PointF2 currentPoint;
    /**
     * True once beginSubpathIfNeeded has recorded the start point; N and Z set it false so the
     * next drawing command records a fresh start.
     */
    boolean subpathOpen;
    private PathShape3 target;
    private ArrayList commands;
    /**
     * Fill and stroke flags are read only in beginSubpathIfNeeded, so F and S affect the next
     * subpath opened, not one already open; N and Z turn both back on.
     */
    boolean fillEnabled;
    boolean strokeEnabled;

    /**
     * Starts at the origin with no open subpath and both fill and stroke on; the given list itself
     * is kept as the command source.
     */
    public PathInterpreter(PathShape3 path, ArrayList verbTokens)
    {
        subpathStart = PointF2.zero();
        currentPoint = PointF2.zero();
        subpathOpen = false;
        fillEnabled = true;
        strokeEnabled = true;
        commands = verbTokens;
        target = path;
    }

    // Replays the path commands onto the target path; returns false for a move command without points.
    boolean interpret()
    {
        // Remembered so G can tell whether it came straight after M.
        char previousVerb = '0';
        int i = 0;
        while (i < commands.size())
        {
            CharacterRun command = (CharacterRun)commands.get(i);
            // toPoints returns an empty array when the point count does not fit the verb's group
            // size, which leaves the grouped loops below with nothing to draw.
            PointF2[] coords = toPoints(command);
            char verb = command.symbol;
            // Lookahead for G: only a G start angle of 270, or -90 after wrapping, shifts
            // anything; then every point of this command lying right of the current point is
            // pulled left by G's first x value, e.g. current x 100, point x 150 and G radius 20
            // give 130.
            if (i < commands.size() - 1)
            {
                CharacterRun nextCommand = (CharacterRun)commands.get(i + 1);
                if (nextCommand.symbol == 'G')
                {
                    PointF2[] nextCoords = toPoints(nextCommand);
                    for (int j = 0; j < coords.length; ++j)
                    {
                        float angle = nextCoords[1].getX();
                        if (angle < 0.0f)
                        {
                            angle += 360.0f;
                        }
                        if (angle != 0.0f && angle != 90.0f && angle != 180.0f)
                        {
                            if (angle == 270.0f && coords[j].getX() > currentPoint.getX())
                            {
                                coords[j].setX(coords[j].getX() - nextCoords[0].getX());
                            }
                        }
                    }
                }
            }
            switch (verb)
            {
                // Arc verbs take points in fours: two opposite corners of the ellipse's bounding
                // box, a point fixing the start direction and the arc's end point. A and W move to
                // the computed start first; V and W run the sweep the other way via sweepDelta's
                // decreasing branch.
                case 'A':
                case 'B':
                case 'V':
                case 'W':
                {
                    boolean isClockwise = verb == 'A' || verb == 'W';
                    boolean reversedArc = verb == 'V' || verb == 'W';
                    beginSubpathIfNeeded();
                    int e = 0;
                    while (e + 3 < coords.length)
                    {
                        PointF2 arcStart = coords[e];
                        PointF2 arcCenter = coords[e + 1];
                        PointF2 arcInterior = coords[e + 2];
                        PointF2 arcEnd = coords[e + 3];
                        // The corners are normalized so both radii come out non-negative and the
                        // center lies midway between them.
                        RectangleF2 boundingRect = rectBetween(arcStart, arcCenter);
                        float hRadius = boundingRect.getWidth() / 2.0f;
                        float vRadius = boundingRect.getHeight() / 2.0f;
                        PointF2 center = new PointF2(boundingRect.getX() + hRadius, boundingRect.getY() + vRadius);
                        // angleOf measures in the reverse direction from atan2, e.g. the vector
                        // (0, 1) gives 3π/2.
                        float startAngle = angleOf(new PointF2(arcInterior.getX() - center.getX(), arcInterior.getY() - center.getY()));
                        float endAngle = angleOf(new PointF2(arcEnd.getX() - center.getX(), arcEnd.getY() - center.getY()));
                        float sweepAngle = sweepDelta(startAngle, endAngle, reversedArc);
                        // Since angleOf returned 2π minus the atan2 angle θ, cos(a) and sin(2π −
                        // a) give back cos θ and sin θ, so startPos lies on the ellipse in the
                        // direction of the third point.
                        PointF2 startPos = new PointF2(center.getX() + hRadius * (float)Math.cos(startAngle), center.getY() + vRadius * (float)Math.sin(6.283185307179586 - startAngle));
                        if (isClockwise)
                        {
                            target.moveTo(startPos);
                        }
                        // Radians become degrees and are negated; e.g. start π/2 and end π, not
                        // reversed, give a sweep of π/2 and pass -90 and -90 to addArc.
                        float startDegrees = -(float)AngleConverter.radiansToDegrees(startAngle);
                        float sweepDegrees = -(float)AngleConverter.radiansToDegrees(sweepAngle);
                        target.addArc(arcStart, arcEnd, boundingRect.getSize(), startDegrees, sweepDegrees);
                        // The fourth point becomes current, so the next group or command continues
                        // from the arc's end.
                        currentPoint = arcEnd;
                        e += 4;
                    }
                    break;
                }
                // Cubic curves come in threes: two control points then the end point, which
                // becomes the current point.
                case 'C':
                {
                    beginSubpathIfNeeded();
                    int k = 0;
                    while (k + 2 < coords.length)
                    {
                        target.curveTo(coords[k], coords[k + 1], coords[k + 2]);
                        currentPoint = coords[k + 2];
                        k += 3;
                    }
                    break;
                }
                case 'F':
                {
                    fillEnabled = false;
                    break;
                }
                // G reads its first point as the radii and its second as start angle and sweep in
                // degrees. Both endpoints begin at the current point, and only start angles of 0,
                // 90, 180 and 270, after wrapping negatives, shift them; any other angle leaves
                // the current point unchanged.
                case 'G':
                {
                    beginSubpathIfNeeded();
                    float sa = coords[1].getX();
                    float sw = coords[1].getY();
                    AngleConverter.degreesToRadians(sa);
                    PointF2 endPoint = new PointF2(currentPoint.getX(), currentPoint.getY());
                    PointF2 startPoint = new PointF2(currentPoint.getX(), currentPoint.getY());
                    float r1 = coords[0].getX();
                    float r2 = coords[0].getY();
                    if (sa < 0.0f)
                    {
                        sa += 360.0f;
                    }
                    // Example for 0: current point (100, 50) and radii (10, 5) give start (80, 45)
                    // and end (80, 55), and the end becomes current; at 90 the start becomes
                    // current instead.
                    if (sa == 0.0f)
                    {
                        startPoint.setX(startPoint.getX() - 2.0f * r1);
                        startPoint.setY(startPoint.getY() - r2);
                        endPoint.setX(endPoint.getX() - 2.0f * r1);
                        endPoint.setY(endPoint.getY() + r2);
                        currentPoint = endPoint;
                    }
                    else if (sa == 90.0f)
                    {
                        endPoint.setY(endPoint.getY() - r2);
                        startPoint.setX(startPoint.getX() - r1);
                        startPoint.setY(startPoint.getY() - 2.0f * r2);
                        currentPoint = startPoint;
                    }
                    else if (sa == 180.0f)
                    {
                        startPoint.setY(startPoint.getY() - r2);
                        endPoint.setX(endPoint.getX() + r1);
                        endPoint.setY(endPoint.getY() - r2);
                        currentPoint = endPoint;
                    }
                    else if (sa == 270.0f)
                    {
                        endPoint.setX(endPoint.getX() + 2.0f * r1);
                        endPoint.setY(endPoint.getY() + r2);
                        currentPoint = endPoint;
                    }
                    target.addArc(startPoint, endPoint, new TextSize(2.0f * r1, 2.0f * r2), sa, sw);
                    // Right after M the subpath start follows the arc's resulting point, so a
                    // later Z returns there rather than to the M point.
                    if (previousVerb == 'M')
                    {
                        subpathStart.setX(currentPoint.getX());
                        subpathStart.setY(currentPoint.getY());
                    }
                    break;
                }
                // Each point goes to target.moveTo in turn, the same call M uses for its trailing
                // points, and the last one becomes current.
                case 'L':
                {
                    beginSubpathIfNeeded();
                    for (PointF2 coord : coords)
                    {
                        target.moveTo(coord);
                        currentPoint = coord;
                    }
                    break;
                }
                case 'M':
                {
                    // An M without a complete coordinate pair ends interpretation with false,
                    // leaving whatever was already sent to the target.
                    if (coords.length == 0)
                    {
                        return false;
                    }
                    subpathStart = coords[0];
                    // The new start is recorded only if no subpath is open, since
                    // beginSubpathIfNeeded does nothing otherwise.
                    beginSubpathIfNeeded();
                    for (int k = 1; k < coords.length; ++k)
                    {
                        target.moveTo(coords[k]);
                    }
                    currentPoint = coords[coords.length - 1];
                    break;
                }
                // N ends the subpath without touching the target, so the next drawing command
                // records the start point again with both flags on.
                case 'N':
                {
                    strokeEnabled = true;
                    fillEnabled = true;
                    subpathOpen = false;
                    break;
                }
                case 'S':
                {
                    strokeEnabled = false;
                    break;
                }
                // T and U take center, radii and start/end angles in degrees in threes; only T
                // moves to the computed start first. The arc size is the radii scaled by cos and
                // sin of the start angle, and the start point is the center offset by that size.
                case 'T':
                case 'U':
                {
                    boolean isClockwise = verb == 'T';
                    beginSubpathIfNeeded();
                    int e = 0;
                    while (e + 2 < coords.length)
                    {
                        PointF2 center = coords[e];
                        PointF2 radii = coords[e + 1];
                        PointF2 angles = coords[e + 2];
                        // The start angle is in degrees, so 90 gives a zero width and the full
                        // vertical radius.
                        double startRadians = angles.getX() * 3.141592653589793 / 180.0;
                        TextSize size = new TextSize(radii.getX() * (float)Math.cos(startRadians), radii.getY() * (float)Math.sin(startRadians));
                        PointF2 start = new PointF2(center.getX() + size.getWidth(), center.getY() + size.getHeight());
                        // arcSweep wraps a backwards pair forward, e.g. start 30 and end 10 give
                        // 340, while start 90 and end 180 give 90.
                        float sweep = arcSweep(angles.getX(), angles.getY(), false);
                        if (isClockwise)
                        {
                            target.moveTo(start);
                        }
                        target.addArc(start, center, size, angles.getX(), sweep);
                        // The center, not the arc's end, becomes the current point.
                        currentPoint = center;
                        e += 3;
                    }
                    break;
                }
                // X and Y draw one quarter ellipse per point from the current point, sized twice
                // the offsets; X begins clockwise and Y counterclockwise, and both flip direction
                // after each point.
                case 'X':
                {
                    boolean isClockwise = true;
                    beginSubpathIfNeeded();
                    for (PointF2 coord : coords)
                    {
                        float dx = coord.getX() - currentPoint.getX();
                        float dy = coord.getY() - currentPoint.getY();
                        // Clockwise picks a start of 270 when dy is positive, else 90 after
                        // wrapping; counterclockwise picks 0 when dx is negative, else 180. The
                        // sweep is ±90 by the sign of dx·dy. Example from (0, 0) to (10, 20)
                        // clockwise: start 270, sweep 90, size 20 by 40 and arcStart (-10, 0).
                        float angle1 = -(isClockwise ? ((dy > 0.0f) ? 90 : 270) : ((dx < 0.0f) ? 0 : 180));
                        float angle2 = -(isClockwise ? ((dx * dy < 0.0f) ? 90 : -90) : ((dx * dy > 0.0f) ? 90 : -90));
                        TextSize arcSize = new TextSize(2.0f * Math.abs(dx), 2.0f * Math.abs(dy));
                        PointF2 arcStart = new PointF2(currentPoint.getX(), currentPoint.getY());
                        PointF2 arcEnd = new PointF2(currentPoint.getX(), currentPoint.getY());
                        if (angle1 < 0.0f)
                        {
                            angle1 += 360.0f;
                        }
                        if (angle1 == 0.0f)
                        {
                            arcStart.setX(arcStart.getX() - arcSize.getWidth());
                            arcStart.setY(arcStart.getY() - arcSize.getHeight() / 2.0f);
                        }
                        else if (angle1 == 90.0f)
                        {
                            arcStart.setX(arcStart.getX() - arcSize.getWidth() / 2.0f);
                            arcStart.setY(arcStart.getY() - arcSize.getHeight());
                        }
                        else if (angle1 == 180.0f)
                        {
                            arcStart.setY(arcStart.getY() - arcSize.getHeight() / 2.0f);
                        }
                        else if (angle1 == 270.0f)
                        {
                            arcStart.setX(arcStart.getX() - arcSize.getWidth() / 2.0f);
                        }
                        target.addArc(arcStart, coord, arcSize, angle1, angle2);
                        currentPoint = coord;
                        isClockwise = !isClockwise;
                    }
                    break;
                }
                case 'Y':
                {
                    boolean isClockwise = false;
                    beginSubpathIfNeeded();
                    for (PointF2 coord : coords)
                    {
                        float dx = coord.getX() - currentPoint.getX();
                        float dy = coord.getY() - currentPoint.getY();
                        // Same rules as X with integer angles; e.g. the first point (10, 20) from
                        // (0, 0) runs counterclockwise, giving start 180, sweep -90 and arcStart
                        // (0, -20).
                        int angle1 = -(isClockwise ? ((dy > 0.0f) ? 90 : 270) : ((dx < 0.0f) ? 0 : 180));
                        int angle2 = -(isClockwise ? ((dx * dy < 0.0f) ? 90 : -90) : ((dx * dy > 0.0f) ? 90 : -90));
                        TextSize arcSize = new TextSize(2.0f * Math.abs(dx), 2.0f * Math.abs(dy));
                        PointF2 arcStart = new PointF2(currentPoint.getX(), currentPoint.getY());
                        if (angle1 < 0)
                        {
                            angle1 += 360;
                        }
                        if (angle1 == 0)
                        {
                            arcStart.setX(arcStart.getX() - arcSize.getWidth());
                            arcStart.setY(arcStart.getY() - arcSize.getHeight() / 2.0f);
                        }
                        else if (angle1 == 90)
                        {
                            arcStart.setX(arcStart.getX() - arcSize.getWidth() / 2.0f);
                            arcStart.setY(arcStart.getY() - arcSize.getHeight());
                        }
                        else if (angle1 == 180)
                        {
                            arcStart.setY(arcStart.getY() - arcSize.getHeight() / 2.0f);
                        }
                        else if (angle1 == 270)
                        {
                            arcStart.setX(arcStart.getX() - arcSize.getWidth() / 2.0f);
                        }
                        target.addArc(arcStart, coord, arcSize, angle1, angle2);
                        currentPoint = coord;
                        isClockwise = !isClockwise;
                    }
                    break;
                }
                // Z calls target.clear(), resets the same state as N and returns the current point
                // to the subpath start.
                case 'Z':
                {
                    target.clear();
                    strokeEnabled = true;
                    fillEnabled = true;
                    subpathOpen = false;
                    currentPoint = subpathStart;
                    break;
                }
            }
            // Verbs without a case, such as Q, do nothing but still become previousVerb.
            previousVerb = verb;
            ++i;
        }
        return true;
    }

    /**
     * Records the subpath start with the flags in force now, once per subpath; every drawing verb
     * calls it before sending anything else to the target.
     */
    private void beginSubpathIfNeeded()
    {
        if (!subpathOpen)
        {
            target.addPoint(subpathStart, fillEnabled, strokeEnabled);
            subpathOpen = true;
        }
    }

    /**
     * Works in place on the given rectangle: when the right edge lies left of x, x moves to that
     * edge and the width becomes its absolute value; the same happens vertically.
     */
    private RectangleF2 normalizeRect(RectangleF2 value)
    {
        RectangleF2 result = value;
        float x = result.getX();
        float y = result.getY();
        float x2 = result.getRight();
        float y2 = result.getBottom();
        if (x2 < x)
        {
            result.setWidth(Math.abs(result.getWidth()));
            result.setX(x2);
        }
        if (y2 < y)
        {
            result.setHeight(Math.abs(result.getHeight()));
            result.setY(y2);
        }
        return result;
    }

    /**
     * Pairs consecutive children's measure() values into points, dropping an odd trailing value,
     * then requires a point count divisible by the verb's group size: 2 for Q, 3 for C, T and U, 4
     * for the arc verbs, 1 otherwise. Five points for C, for example, give an empty array, so that
     * C draws nothing.
     */
    private PointF2[] toPoints(CharacterRun run)
    {
        ArrayList values = new ArrayList();
        ArrayList params = run.children;
        int i = 0;
        int step = params.size();
        while (i < step - 1)
        {
            PointF2 point = new PointF2();
            point.setX(((PathShape2)params.get(i)).measure());
            point.setY(((PathShape2)params.get(i + 1)).measure());
            values.add(point);
            i += 2;
        }
        char verb = run.symbol;
        step = 1;
        if (verb == 'Q')
        {
            step = 2;
        }
        else if (verb == 'C' || verb == 'T' || verb == 'U')
        {
            step = 3;
        }
        else if (verb == 'A' || verb == 'B' || verb == 'W' || verb == 'V')
        {
            step = 4;
        }
        return (values.size() % step == 0) ? PathShape3.toPointArray(values) : new PointF2[0];
    }

    /**
     * Sweep in radians: increasing sweeps wrap to positive, e.g. start 3π/2 and end π/2 give π;
     * decreasing ones wrap to negative, e.g. start π/2 and end π give -3π/2.
     */
    private float sweepDelta(float startAngle, float endAngle, boolean decreasing)
    {
        float result = endAngle - startAngle;
        if (decreasing)
        {
            if (endAngle > startAngle)
            {
                result = endAngle - startAngle - 6.2831855f;
            }
        }
        else if (startAngle > endAngle)
        {
            result = 6.2831855f - (startAngle - endAngle);
        }
        return result;
    }

    /**
     * Uses the first corner as origin and the signed difference as size, then normalizes, so
     * either corner order yields the same box.
     */
    private RectangleF2 rectBetween(PointF2 corner, PointF2 oppositeCorner)
    {
        RectangleF2 result = new RectangleF2(corner, new TextSize(oppositeCorner.getX() - corner.getX(), oppositeCorner.getY() - corner.getY()));
        result = normalizeRect(result);
        return result;
    }

    /**
     * Maps atan2 into [0, 2π) and returns 2π minus it, so results lie in (0, 2π]: a vector along
     * +x gives 2π, not 0.
     */
    private float angleOf(PointF2 target)
    {
        double angle = Math.atan2(target.getY(), target.getX());
        if (angle < 0.0)
        {
            angle += 6.283185307179586;
        }
        return (float)(6.283185307179586 - angle);
    }

    /**
     * Degree counterpart of sweepDelta, treating its second argument as the end angle; interpret
     * always passes false, so only the forward wrap applies.
     */
    private float arcSweep(float start, float sweep, boolean counterclockwise)
    {
        float end = sweep;
        float result = end - start;
        if (counterclockwise)
        {
            if (end > start)
            {
                result = end - start - 360.0f;
            }
        }
        else if (start > end)
        {
            result = 360.0f - (start - end);
        }
        return result;
    }
}
