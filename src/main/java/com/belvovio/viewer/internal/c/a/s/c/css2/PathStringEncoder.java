/*
 * Turns a GraphicsPath into compact path-data text made of M, L, Q, C and z commands, and parses a
 * bounds string of four numbers. writePath picks a rounding scale from the path's bounds.
 * writeSegments then splits the point list into figures and can trim both ends of an open figure
 * by a tolerance radius widened by part of the stroke width. It passes each resulting point range
 * to encodeRange, which writes the shortest form of each command. Figures flagged as ended go to
 * one builder and all others to the second; an encoder instance holds the scale and the last
 * command letter only for the length of one writePath call.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PathStringEncoder {

    /**
     * One format provider shared by every encoder instance; every number written by formatNumber
     * and formatSeparatedNumber goes through it.
     */
    private static final CultureInfo2 numberFormat = CultureInfo2.getInvariantCulture();

    /**
     * Rounding factor, set by writePath before any encoding. Coordinates are rounded to multiples
     * of 1/scale, so a scale of 10 keeps one decimal place and 100 keeps two.
     */
    private int scale;
    /**
     * Letter of the command encodeRange wrote last: '*' at the start of a range and 'z' after a
     * close. When the next command has the same letter, that letter is left out.
     */
    private char lastCommand;

    /**
     * Reads up to four numbers (x, y, width, height), each optionally preceded by a comma and by
     * whitespace, meaning any char at or below a space. A number is an optional sign followed by a
     * run of digits and dots, with no exponent. A missing field stays 0, and the first character
     * that fits none of these rules also blocks every later field, because each later scan starts
     * on it. Example: "10, 20 30,40" gives (10, 20, 30, 40), while "5 x 7" gives (5, 0, 0, 0).
     */
    public static RectangleF2 parseBounds(String s) {

        float x = 0, y = 0, w = 0, h = 0;

        int i = 0;
        int start = 0;


        /// ---- x
        // skip leading whitespace, then an optional sign followed by digits and dots

        while (i < s.length() && s.charAt(i) <= ' ') {
            i++;
        }

        // start is recorded before the sign, so the parsed substring includes the sign and any
        // whitespace after it.
        start = i;

        if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
            i++;
            while (i < s.length() && s.charAt(i) <= ' ') {
                i++;
            }
        }

        while (i < s.length() &&
                (
                        (s.charAt(i) >= '0' && s.charAt(i) <= '9') ||
                                s.charAt(i) == '.'
                )) {
            i++;
        }

        // A field is parsed only if the scan moved past at least one char; otherwise it keeps its
        // initial zero.
        if (start != i) {
            x = FloatUtil.parse(StringUtil.substring(s, start, i - start));
        }

        // Skips whitespace between this number and the optional comma that leads into the next
        // field.
        while (i < s.length() && s.charAt(i) <= ' ') {
            i++;
        }

        /// ---- y
        // optional ',' and whitespace, then an optional sign followed by digits and dots

        if (i < s.length() && s.charAt(i) == ',') {
            i++;
        }

        while (i < s.length() && s.charAt(i) <= ' ') {
            i++;
        }

        start = i;

        if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
            i++;
            while (i < s.length() && s.charAt(i) <= ' ') {
                i++;
            }
        }

        while (i < s.length() &&
                (
                        (s.charAt(i) >= '0' && s.charAt(i) <= '9') ||
                                s.charAt(i) == '.'
                )) {
            i++;
        }

        if (start != i) {
            y = FloatUtil.parse(StringUtil.substring(s, start, i - start));
        }

        while (i < s.length() && s.charAt(i) <= ' ') {
            i++;
        }


        /// ---- width

        if (i < s.length() && s.charAt(i) == ',') {
            i++;
        }

        while (i < s.length() && s.charAt(i) <= ' ') {
            i++;
        }

        start = i;

        if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
            i++;
            while (i < s.length() && s.charAt(i) <= ' ') {
                i++;
            }
        }

        while (i < s.length() &&
                (
                        (s.charAt(i) >= '0' && s.charAt(i) <= '9') ||
                                s.charAt(i) == '.'
                )) {
            i++;
        }

        if (start != i) {
            w = FloatUtil.parse(StringUtil.substring(s, start, i - start));
        }

        while (i < s.length() && s.charAt(i) <= ' ') {
            i++;
        }

        /// ---- height

        if (i < s.length() && s.charAt(i) == ',') {
            i++;
        }

        while (i < s.length() && s.charAt(i) <= ' ') {
            i++;
        }

        start = i;

        if (i < s.length() && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
            i++;
            while (i < s.length() && s.charAt(i) <= ' ') {
                i++;
            }
        }

        while (i < s.length() &&
                (
                        (s.charAt(i) >= '0' && s.charAt(i) <= '9') ||
                                s.charAt(i) == '.'
                )) {
            i++;
        }

        // Nothing after the height is checked; any remaining text is ignored.
        if (start != i) {
            h = FloatUtil.parse(StringUtil.substring(s, start, i - start));
        }


        return new RectangleF2(x, y, w, h);
    }


    /**
     * Short form with zero tolerances and zero stroke width. noOptimize is then true in
     * writeSegments, so every figure is encoded point for point and only the rounding scale
     * depends on the path.
     */
    public static void writePath(GraphicsPath path, MutableString pathClosedStringBuilder, MutableString sb) {
        writePath(path, pathClosedStringBuilder, sb, 0, 0, 0, false);
    }

    /**
     * Builds a fresh encoder for this call and fills in its scale before any encoding happens. In
     * writeSegments, toleranceX is the trim radius around each open figure's start point and
     * toleranceY the radius around its end point, and strokeWidth widens both.
     */
    public static void writePath(GraphicsPath path, MutableString pathClosedStringBuilder, MutableString sb,
                                 float toleranceX, float toleranceY, float strokeWidth, boolean preserveClock) {
        PathStringEncoder encoder = new PathStringEncoder();

        RectangleF2 bounds = path.getBounds42().copy();
        // The larger absolute side of the path's bounds decides how many decimals the output
        // keeps.
        float max = MathUtils.maxFloat(MathUtils.absFloat(bounds.getWidth()), MathUtils.absFloat(bounds.getHeight()));

        if (preserveClock) {
            // With preserveClock set, the scale is fixed at 100 (two decimal places) whatever the
            // size of the path.
            encoder.scale = 100;
        } else {
            // Finds the smallest power of ten s with 1000/s no more than max, so max*s reaches at
            // least 1000 and the larger side keeps about four significant digits. Example: max 250
            // fails at s=1 (1000 > 250) and stops at s=10 (100 ≤ 250); max 5000 stops at s=1; max
            // 0.5 runs up to s=10000.
            int s = 1;
            while (1000D / s > max) {
                s *= 10;
            }

            encoder.scale = s;
        }

        encoder.writeSegments(path, pathClosedStringBuilder, sb, toleranceX, toleranceY, strokeWidth);
    }

    private void writeSegments(GraphicsPath path, MutableString pathClosedStringBuilder, MutableString sb,
                               float toleranceX, float toleranceY, float strokeWidth) {
        // A path with no points writes nothing to either builder.
        if (path.getPointCount() == 0) {
            return;
        }

        // As encodeRange reads them, the low five bits of a type give its kind. 0 starts a figure,
        // 1 is a line point, 2 marks the control and end points of a quadratic segment, and 3
        // marks the three points of a cubic. Bit 0x80 on a segment's last point closes the figure.
        byte[] types = path.getPointTypes();
        FloatPoint[] points = path.getPoints();
        // Cursor holding the index of the first point of the figure handled by the next pass of
        // the outer loop.
        int pathposstart = 0;

        // If the two tolerances together are below 0.01, no figure is trimmed.
        boolean noOptimize = MathUtils.absFloat(toleranceX) + MathUtils.absFloat(toleranceY) < 0.01;
        float toleranceX2 = 0;
        float toleranceY2 = 0;

        float strokeMid;

        // strokeMid is half the stroke width below 16 and a quarter of it from 16 up; for example
        // 4 gives 2 and 20 gives 5. It widens the trim radius and also sets the length of the
        // short lines added at the cut points.
        if (strokeWidth < 16) {
            strokeMid = strokeWidth / 2;
        } else {
            strokeMid = (strokeWidth / 4);
        }

        // Squared radius (tolerance + strokeMid)², compared against squaredDistance so no square
        // roots are needed; it stays 0 when the tolerance is not positive. Example: toleranceX 2
        // with strokeWidth 4 gives (2+2)² = 16, a radius of 4.
        if (toleranceX > 0) {
            toleranceX2 = ((toleranceX + strokeMid)) * ((toleranceX + strokeMid));
        }
        if (toleranceY > 0) {
            toleranceY2 = ((toleranceY + strokeMid)) * ((toleranceY + strokeMid));
        }

        int pointCount = path.getPointCount();


        // Each pass handles one figure: it finds the figure's extent, builds its text, and routes
        // that text to a builder.
        while (pathposstart < types.length) {
            int pathend = 0;
            int pathstart = pathposstart;

            // Steps through the figure one segment at a time, advancing 2 points for a quadratic,
            // 3 for a cubic and 1 otherwise, until the figure ends.
            while (pathposstart < pointCount && pathend == 0) {
                // A type-0 point is consumed only when it is the figure's first point; any later
                // type-0 point begins the next figure and stops the scan without being consumed.
                if ((types[pathposstart] & 0x1f) != 0 || pathposstart <= pathstart) {

                    switch (types[pathposstart] & 0x1f) {
                        case 2: {
                            pathposstart += 2;
                            break;
                        }
                        case 3: {
                            pathposstart += 3;
                            break;
                        }
                        default: {
                            pathposstart += 1;
                            break;
                        }
                    }


                    // A close flag on the last point consumed ends the figure and marks it with
                    // pathend.
                    if ((types[pathposstart - 1] & 0x80) != 0) {
                        pathend = 1;
                    }
                } else {
                    // When the scan reaches the next figure's start, pathend is set only if that
                    // start point's whole type byte is zero. A start point carrying flags leaves
                    // pathend at 0.
                    if ((types[pathposstart] & 0xff) == 0) {
                        pathend = 1;
                    }
                    break;
                }
            }
            // If a curve's point count ran past the last point, the cursor is pulled back to
            // pointCount.
            if (pathposstart > pointCount) {
                pathposstart = pointCount;
            }

            MutableString segmentStringBuilder;
            // Trimming applies only when pathend is 0, a tolerance is given and the figure has
            // more than one point. Every other figure is encoded exactly as stored.
            if (pathend == 0 && noOptimize == false && (pathposstart - pathstart) != 1) {


                int start = pathstart + 1;
                int end = 0;
                int i, j;
                end = pathposstart - 1; // last point of the figure


                // The start and end coordinates are subtracted from every curve point below, so
                // each circle equation is solved with the circle centred on the origin.
                double _xS = points[pathstart].getX();
                double _yS = points[pathstart].getY();

                double _xE = points[end].getX();
                double _yE = points[end].getY();


                // A near-zero toleranceX marks the start as already found, so the start search is
                // skipped and tStart stays -1. toleranceY works the same way for the end.
                boolean foundStart = toleranceX < 0.0001;
                boolean foundEnd = toleranceY < 0.0001;

                // find where the figure leaves the tolerance circle around its start point
                i = start;
                // tStart stays -1 when there is no cut at the start. Otherwise it holds the
                // parameter, inside the segment beginning at i, where the figure crosses the start
                // circle.
                double tStart = -1;
                // i always sits on a segment's first point, and points[i - 1] is that segment's
                // starting point. After a crossing, continue leaves i on the crossing segment and
                // the loop ends because foundStart is now true; otherwise i steps past the
                // segment.
                while (i < pathposstart && foundStart == false) {

                    switch ((types[i] & 0xff) & 0x1f) {
                        case 2: { //bezier
                            // Only a segment with its control or end point outside the radius is
                            // tested for a crossing. The segment's starting point is not part of
                            // this check.
                            if (squaredDistance(points[pathstart].copy(), points[i].copy()) > toleranceX2
                                    || squaredDistance(points[pathstart].copy(), points[i + 1].copy()) > toleranceX2
                                    ) {
                                double x0 = points[i - 1].getX() - _xS;
                                double y0 = points[i - 1].getY() - _yS;
                                double x1 = points[i].getX() - _xS;
                                double y1 = points[i].getY() - _yS;
                                double x2 = points[i + 1].getX() - _xS;
                                double y2 = points[i + 1].getY() - _yS;

                                // Writes the quadratic as a0 + a1·t + a2·t² on each axis. p holds
                                // the coefficients, indexed by power of t, of |B(t) − S|² − r²,
                                // and a root between 0 and 1 is where the curve meets the circle.
                                double a0 = x0;
                                double a1 = (2.0) * (x1 - x0);
                                double a2 = x0 - (2.0) * x1 + x2;
                                double b0 = y0;
                                double b1 = (2.0) * (y1 - y0);
                                double b2 = y0 - (2.0) * y1 + y2;

                                double[] p = new double[5];
                                p[4] = a2 * a2 + b2 * b2;
                                p[3] = (2) * (a1 * a2 + b1 * b2);
                                p[2] = a1 * a1 + (2) * (a0 * a2 + b0 * b2) + b1 * b1;
                                p[1] = (2) * (a0 * a1 + b0 * b1);
                                p[0] = a0 * a0 + b0 * b0 - toleranceX2;
                                // isolateRoots is given the range 0 to 1, and its first result is
                                // taken as tStart. If it returns nothing, the segment is stepped
                                // over and the search continues.
                                double[] k1 = Polynomials.isolateRoots(p, 0, 1);
                                if (k1.length > 0) {
                                    tStart = k1[0];
                                    foundStart = true;
                                    continue;
                                } //'Check for intersection

                            }
                            i += 2;
                            break;
                        }
                        case 3: { //cubic
                            if (squaredDistance(points[pathstart].copy(), points[i].copy()) > toleranceX2
                                    || squaredDistance(points[pathstart].copy(), points[i + 1].copy()) > toleranceX2
                                    || squaredDistance(points[pathstart].copy(), points[i + 2].copy()) > toleranceX2

                                    ) {
                                double x0 = points[i - 1].getX() - _xS;
                                double y0 = points[i - 1].getY() - _yS;
                                double x1 = points[i].getX() - _xS;
                                double y1 = points[i].getY() - _yS;
                                double x2 = points[i + 1].getX() - _xS;
                                double y2 = points[i + 1].getY() - _yS;
                                double x3 = points[i + 2].getX() - _xS;
                                double y3 = points[i + 2].getY() - _yS;

                                // Cubic form a0 + a1·t + a2·t² + a3·t³ on each axis; squaring and
                                // summing both axes gives the degree-six polynomial in p.
                                double a0 = x0;
                                double a1 = (3) * (x1 - x0);
                                double a2 = 3 * (x2 - (2) * x1 + x0);
                                double a3 = x3 - 3 * x2 + 3 * x1 - x0;
                                double b0 = y0;
                                double b1 = (3) * (y1 - y0);
                                double b2 = 3 * (y2 - (2) * y1 + y0);
                                double b3 = y3 - 3 * y2 + 3 * y1 - y0;

                                double[] p = new double[7];
                                p[6] = a3 * a3 + b3 * b3;
                                p[5] = (2) * (a2 * a3 + b2 * b3);
                                p[4] = a2 * a2 + (2) * (a3 * a1 + b3 * b1) + b2 * b2;
                                p[3] = (2) * (a3 * a0 + a1 * a2 + b3 * b0 + b1 * b2);
                                p[2] = a1 * a1 + (2) * (a0 * a2 + b0 * b2) + b1 * b1;
                                p[1] = (2) * (a0 * a1 + b0 * b1);
                                p[0] = a0 * a0 + b0 * b0 - (toleranceX2);

                                double[] k1 = Polynomials.isolateRoots(p, 0, 1);
                                if (k1.length > 0) {
                                    tStart = k1[0];
                                    foundStart = true;
                                    continue;
                                } //'Check for intersection

                            }
                            i += 3;
                            break;
                        }
                        default: { //lineto
                            if (squaredDistance(points[pathstart].copy(), points[i].copy()) > toleranceX2) {
                                // x10/y10 is the segment's starting point relative to S, and
                                // x32/y32 is the segment's direction. The equation to solve is
                                // a·t² + b·t + c = 0 with c = |P0 − S|² − r².
                                double x10 = points[i - 1].getX() - _xS;
                                double y10 = points[i - 1].getY() - _yS;
                                double x32 = points[i].getX() - _xS - x10;
                                double y32 = points[i].getY() - _yS - y10;

                                double b = 2 * (x10 * x32 + y10 * y32);
                                double a = x32 * x32 + y32 * y32;
                                double k = b * b - 4 * a * (x10 * x10 + y10 * y10 - toleranceX2);

                                // Tries the smaller root first and the larger if the smaller falls
                                // outside 0..1. Example: S=(0,0), segment (0,0)→(10,0), r=4 gives
                                // a=100, b=0, k=6400 and roots −0.4 and 0.4, so tStart is 0.4 at
                                // point (4,0).
                                tStart = (-b - MathUtils.sqrt(k)) / 2 / a;

                                if (tStart < 0 || tStart > 1) {
                                    tStart = (-b + MathUtils.sqrt(k)) / 2 / a;
                                }

                                foundStart = true;
                                continue;
                            }
                            i += 1;
                            break;
                        }
                    }


                }
                // start becomes the first point of the segment crossing the start circle, or lies
                // past the figure if no segment crossed it.
                start = i;


                // find where the figure enters the tolerance circle around its end point
                double tEnd = -1;
                // The end search walks backward from the last point, and i always sits on a
                // segment's last point.
                i = end;

                // Stops once i reaches the figure's first point.
                while (pathstart < i && foundEnd == false) {

                    switch ((types[i] & 0xff) & 0x1f) {
                        case 2: { //bezier
                            if (squaredDistance(points[end].copy(), points[i - 1].copy()) > toleranceY2
                                    || squaredDistance(points[end].copy(), points[i - 2].copy()) > toleranceY2
                                    ) {
                                // The segment's points are taken in reverse order, point i first,
                                // so t is measured from the segment's end back toward its start.
                                // For example, tEnd 0.2 lies a fifth of the way back.
                                double x0 = points[i].getX() - _xE;
                                double y0 = points[i].getY() - _yE;
                                double x1 = points[i - 1].getX() - _xE;
                                double y1 = points[i - 1].getY() - _yE;
                                double x2 = points[i - 2].getX() - _xE;
                                double y2 = points[i - 2].getY() - _yE;

                                double a0 = x0;
                                double a1 = (2.0) * (x1 - x0);
                                double a2 = x0 - (2.0) * x1 + x2;
                                double b0 = y0;
                                double b1 = (2.0) * (y1 - y0);
                                double b2 = y0 - (2.0) * y1 + y2;

                                double[] p = new double[5];
                                p[4] = a2 * a2 + b2 * b2;
                                p[3] = (2) * (a1 * a2 + b1 * b2);
                                p[2] = a1 * a1 + (2) * (a0 * a2 + b0 * b2) + b1 * b1;
                                p[1] = (2) * (a0 * a1 + b0 * b1);
                                p[0] = a0 * a0 + b0 * b0 - toleranceY2;
                                double[] k1 = Polynomials.isolateRoots(p, 0, 1);
                                if (k1.length > 0) {
                                    tEnd = k1[0];
                                    foundEnd = true;
                                    continue;
                                } //'Check for intersection

                            }
                            i -= 2;
                            break;
                        }
                        case 3: { //cubic
                            if (squaredDistance(points[end].copy(), points[i - 1].copy()) > toleranceY2
                                    || squaredDistance(points[end].copy(), points[i - 2].copy()) > toleranceY2
                                    || squaredDistance(points[end].copy(), points[i - 3].copy()) > toleranceY2
                                    ) {
                                double x0 = points[i].getX() - _xE;
                                double y0 = points[i].getY() - _yE;
                                double x1 = points[i - 1].getX() - _xE;
                                double y1 = points[i - 1].getY() - _yE;
                                double x2 = points[i - 2].getX() - _xE;
                                double y2 = points[i - 2].getY() - _yE;
                                double x3 = points[i - 3].getX() - _xE;
                                double y3 = points[i - 3].getY() - _yE;

                                double a0 = x0;
                                double a1 = (3) * (x1 - x0);
                                double a2 = 3 * (x2 - (2) * x1 + x0);
                                double a3 = x3 - 3 * x2 + 3 * x1 - x0;
                                double b0 = y0;
                                double b1 = (3) * (y1 - y0);
                                double b2 = 3 * (y2 - (2) * y1 + y0);
                                double b3 = y3 - 3 * y2 + 3 * y1 - y0;

                                double[] p = new double[7];
                                p[6] = a3 * a3 + b3 * b3;
                                p[5] = (2) * (a2 * a3 + b2 * b3);
                                p[4] = a2 * a2 + (2) * (a3 * a1 + b3 * b1) + b2 * b2;
                                p[3] = (2) * (a3 * a0 + a1 * a2 + b3 * b0 + b1 * b2);
                                p[2] = a1 * a1 + (2) * (a0 * a2 + b0 * b2) + b1 * b1;
                                p[1] = (2) * (a0 * a1 + b0 * b1);
                                p[0] = a0 * a0 + b0 * b0 - (toleranceY2);

                                double[] k1 = Polynomials.isolateRoots(p, 0, 1);
                                if (k1.length > 0) {
                                    tEnd = k1[0];
                                    foundEnd = true;
                                    continue;
                                } //'Check for intersection

                            }
                            i -= 3;
                            break;
                        }
                        default: { //lineto
                            if (squaredDistance(points[end].copy(), points[i - 1].copy()) > toleranceY2) {
                                // Same line equation as at the start, but running from point i
                                // back toward points[i − 1].
                                double x10 = points[i].getX() - _xE;
                                double y10 = points[i].getY() - _yE;
                                double x32 = points[i - 1].getX() - _xE - x10;
                                double y32 = points[i - 1].getY() - _yE - y10;

                                double b = 2 * (x10 * x32 + y10 * y32);
                                double a = x32 * x32 + y32 * y32;
                                double k = b * b - 4 * a * (x10 * x10 + y10 * y10 - toleranceY2);

                                tEnd = (-b - MathUtils.sqrt(k)) / 2 / a;

                                if (tEnd < 0 || tEnd > 1) {
                                    tEnd = (-b + MathUtils.sqrt(k)) / 2 / a;
                                }

                                foundEnd = true;
                                continue;
                            }
                            i -= 1;
                            break;
                        }
                    }


                }


                // i >= start means the start cut comes before the end cut. The kept points are
                // then copied in order, from start − 1 (the starting point of the start-crossing
                // segment) through i.
                if (i >= start) {

                    // Counts the points from start − 1 through i, plus one slot for each positive
                    // tolerance to hold the added move point and end point. Example: start 3 and i
                    // 6 copy 5 points, and two positive tolerances make 7.
                    int numelements = i - start + 2;
                    if (toleranceX > 0) {
                        numelements++;
                    }
                    if (toleranceY > 0) {
                        numelements++;
                    }

                    FloatPoint[] newPoints = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), numelements));
                    byte[] newTypes = new byte[numelements];


                    // j starts at 1 when there is a start cut, leaving slot 0 free for the new
                    // move point.
                    j = tStart >= 0 ? 1 : 0;
                    for (int src = start - 1; src <= i; src++, j++) {
                        newTypes[j] = types[src];
                        points[src].copyTo(newPoints[j]);
                    }

                    // The first kept point becomes a figure start, whatever type it had before.
                    newTypes[0] = 0;

                    if (tStart >= 0) {

                        // ' Recalculate points

                        switch (((newTypes[2] & 0xff) & 3)) {
                            case 2: {
                                // Quadratic split: the new start point is B(tStart), and the new
                                // control point lies tStart of the way from the old control to the
                                // end.
                                double a = 1 - tStart;
                                double e1 = a * a;
                                double e2 = 2 * (a * tStart);
                                double e3 = tStart * tStart;
                                double tCtrlX = e1 * newPoints[1].getX() + e2 * newPoints[2].getX() + (e3) * newPoints[3].getX();
                                double tCtrlY = e1 * newPoints[1].getY() + e2 * newPoints[2].getY() + (e3) * newPoints[3].getY();

                                e1 = a;
                                e2 = tStart;
                                double cCtrlX = (e1) * newPoints[2].getX() + (e2) * newPoints[3].getX();
                                double cCtrlY = (e1) * newPoints[2].getY() + (e2) * newPoints[3].getY();

                                FloatPoint tcp = new FloatPoint((float) tCtrlX, (float) tCtrlY);
                                FloatPoint ccp = new FloatPoint((float) cCtrlX, (float) cCtrlY);

                                tcp.copyTo(newPoints[1]);
                                ccp.copyTo(newPoints[2]);

                                break;
                            }
                            case 3: {
                                // Cubic split: the new start is B(tStart), the first control is
                                // the quadratic through the last three points at tStart, and the
                                // second control is the linear blend of the last two.
                                double a = 1 - tStart;
                                double e1 = a * a * a;
                                double e2 = 3 * (a * a * tStart);
                                double e3 = 3 * (a * (tStart * tStart));
                                double e4 = tStart * tStart * tStart;
                                double tCtrlX1 = e1 * newPoints[1].getX() + e2 * newPoints[2].getX() + e3 * newPoints[3].getX() + (e4) * newPoints[4].getX();
                                double tCtrlY1 = e1 * newPoints[1].getY() + e2 * newPoints[2].getY() + e3 * newPoints[3].getY() + (e4) * newPoints[4].getY();

                                e1 = a * a;
                                e2 = 2 * (a * tStart);
                                e3 = tStart * tStart;
                                double tCtrlX2 = (e1) * newPoints[2].getX() + (e2) * newPoints[3].getX() + (e3) * newPoints[4].getX();
                                double tCtrlY2 = (e1) * newPoints[2].getY() + (e2) * newPoints[3].getY() + (e3) * newPoints[4].getY();

                                e1 = a;
                                e2 = tStart;
                                double cCtrlX = (e1) * newPoints[3].getX() + (e2) * newPoints[4].getX();
                                double cCtrlY = (e1) * newPoints[3].getY() + (e2) * newPoints[4].getY();

                                FloatPoint tcp1 = new FloatPoint((float) tCtrlX1, (float) tCtrlY1);
                                FloatPoint tcp2 = new FloatPoint((float) tCtrlX2, (float) tCtrlY2);
                                FloatPoint ccp = new FloatPoint((float) cCtrlX, (float) cCtrlY);

                                tcp1.copyTo(newPoints[1]);
                                tcp2.copyTo(newPoints[2]);
                                ccp.copyTo(newPoints[3]);

                                break;
                            }
                            default: {
                                double x1 = (1 - tStart) * newPoints[1].getX() + tStart * newPoints[2].getX();
                                double y1 = (1 - tStart) * newPoints[1].getY() + tStart * newPoints[2].getY();
                                newPoints[1] = new FloatPoint((float) x1, (float) y1);
                                break;
                            }
                        }

                        // Places the move point strokeMid from the cut, back toward the original
                        // start, and retypes the cut point as a line. The figure then opens with a
                        // short line into the cut. Example: start (0,0), cut (4,0), strokeMid 2
                        // put the move at (2,0).
                        double vectX = points[pathstart].getX() - newPoints[1].getX();
                        double vectY = points[pathstart].getY() - newPoints[1].getY();
                        double vl = MathUtils.sqrt(vectX * vectX + vectY * vectY);
                        newPoints[0] = new FloatPoint((float) (newPoints[1].getX() + (vectX / vl) * strokeMid), (float) (newPoints[1].getY() + (vectY / vl) * strokeMid));
                        newTypes[1] = 1;
                    }

                    if (tEnd >= 0) {

                        // When the kept range is a single segment that the start cut has already
                        // shortened, tEnd is divided by 1 − tStart to fit the shortened piece, and
                        // 0.001 is added. Example: tStart 0.25 and tEnd 0.3 become 0.401.
                        if ((i - start < ((types[i] & 0xff) & 3)) && tStart >= 0) {
                            tEnd = tEnd / (1 - tStart) + 0.001;
                        }

                        // ix is the last copied point; slot ix + 1 is kept free for the added end
                        // point.
                        int ix = newTypes.length - 2;
                        // Mirror of the start split. newPoints[ix] moves to the point tEnd back
                        // from the end, the control points are recomputed, and only the part
                        // before the cut is kept.
                        switch (((newTypes[ix] & 0xff) & 0x1f)) {
                            case 2: { //bezier
                                double a = 1 - tEnd;
                                double b = a * a;
                                double c = 2 * (a * tEnd);
                                double d = tEnd * tEnd;
                                double tCtrlX = b * newPoints[ix].getX() + c * newPoints[ix - 1].getX() + (d) * newPoints[ix - 2].getX();
                                double tCtrlY = b * newPoints[ix].getY() + c * newPoints[ix - 1].getY() + (d) * newPoints[ix - 2].getY();

                                b = a;
                                c = tEnd;
                                double cCtrlX = (b) * newPoints[ix - 1].getX() + (c) * newPoints[ix - 2].getX();
                                double cCtrlY = (b) * newPoints[ix - 1].getY() + (c) * newPoints[ix - 2].getY();

                                FloatPoint tcp = new FloatPoint((float) tCtrlX, (float) tCtrlY);
                                FloatPoint ccp = new FloatPoint((float) cCtrlX, (float) cCtrlY);

                                tcp.copyTo(newPoints[ix]);
                                ccp.copyTo(newPoints[ix - 1]);

                                break;
                            }
                            case 3: {
                                double a = 1 - tEnd;
                                double b = a * a * a;
                                double c = 3 * (a * a * tEnd);
                                double d = 3 * (a * (tEnd * tEnd));
                                double f = tEnd * tEnd * tEnd;
                                double tCtrlX1 = b * newPoints[ix].getX() + c * newPoints[ix - 1].getX() + d * newPoints[ix - 2].getX() + f * newPoints[ix - 3].getX();
                                double tCtrlY1 = b * newPoints[ix].getY() + c * newPoints[ix - 1].getY() + d * newPoints[ix - 2].getY() + f * newPoints[ix - 3].getY();

                                b = a * a;
                                c = 2 * (a * tEnd);
                                d = tEnd * tEnd;
                                double tCtrlX2 = (b) * newPoints[ix - 1].getX() + (c) * newPoints[ix - 2].getX() + (d) * newPoints[ix - 3].getX();
                                double tCtrlY2 = (b) * newPoints[ix - 1].getY() + (c) * newPoints[ix - 2].getY() + (d) * newPoints[ix - 3].getY();

                                b = a;
                                c = tEnd;
                                double cCtrlX = (b) * newPoints[ix - 2].getX() + (c) * newPoints[ix - 3].getX();
                                double cCtrlY = (b) * newPoints[ix - 2].getY() + (c) * newPoints[ix - 3].getY();

                                FloatPoint tcp1 = new FloatPoint((float) tCtrlX1, (float) tCtrlY1);
                                FloatPoint tcp2 = new FloatPoint((float) tCtrlX2, (float) tCtrlY2);
                                FloatPoint ccp = new FloatPoint((float) cCtrlX, (float) cCtrlY);

                                tcp1.copyTo(newPoints[ix]);
                                tcp2.copyTo(newPoints[ix - 1]);
                                ccp.copyTo(newPoints[ix - 2]);

                                break;
                            }
                            default: { //lineto
                                double x1 = (1 - tEnd) * newPoints[ix].getX() + tEnd * newPoints[ix - 1].getX();
                                double y1 = (1 - tEnd) * newPoints[ix].getY() + tEnd * newPoints[ix - 1].getY();
                                newPoints[ix] = new FloatPoint((float) x1, (float) y1);
                                break;
                            }
                        }


                        // Adds a line point strokeMid beyond the cut, toward the original end
                        // point.
                        double vectX = points[end].getX() - newPoints[ix].getX();
                        double vectY = points[end].getY() - newPoints[ix].getY();
                        double vl = MathUtils.sqrt(vectX * vectX + vectY * vectY);
                        newPoints[ix + 1] = new FloatPoint((float) (newPoints[ix].getX() + (vectX / vl) * strokeMid), (float) (newPoints[ix].getY() + (vectY / vl) * strokeMid));
                        newTypes[ix + 1] = 1;


                    }


                    // Encodes the rebuilt figure in full, from its new move point to its added end
                    // point.
                    segmentStringBuilder = encodeRange(newTypes, newPoints, 0, newTypes.length);

                } else {
                    // the start and end cuts overlap: emit a polyline of four points instead
                    byte[] newTypes = {0, 1, 1, 1};
                    // Builds a four-point polyline: a move point, the head point, the tail point
                    // and a final point.
                    FloatPoint[] newPoints = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), 4));

                    // Head point: the start-crossing segment evaluated directly at tStart, without
                    // splitting it.
                    if (tStart >= 0) { // cut the curve at tStart (leave head)

                        switch ((types[start] & 0xff) & 3) { //get head point
                            case 2: {
                                double a = 1 - tStart;
                                double b = tStart * tStart;
                                double c = a * a;
                                double d = 2 * (tStart * a);
                                double tCtrlX1 = c * points[start - 1].getX() + d * points[start].getX() + b * points[start + 1].getX();
                                double tCtrlY1 = c * points[start - 1].getY() + d * points[start].getY() + b * points[start + 1].getY();

                                newPoints[1] = new FloatPoint((float) tCtrlX1, (float) tCtrlY1); //Special point at the start of open line
                                break;
                            }
                            case 3: {
                                double a = 1 - tStart;
                                double b = tStart * tStart;
                                double c = a * a;
                                double d = b * tStart;
                                double e = c * a;
                                double tCtrlX1 = e * points[start - 1].getX() + 3 * tStart * c * points[start].getX() + 3 * b * a * points[start + 1].getX() + d * points[start + 2].getX();
                                double tCtrlY1 = e * points[start - 1].getY() + 3 * tStart * c * points[start].getY() + 3 * b * a * points[start + 1].getY() + d * points[start + 2].getY();

                                newPoints[1] = new FloatPoint((float) tCtrlX1, (float) tCtrlY1); //Special point at the start of open line
                                break;
                            }
                            default: {
                                double x1 = (1 - tStart) * points[start - 1].getX() + tStart * points[start].getX();
                                double y1 = (1 - tStart) * points[start - 1].getY() + tStart * points[start].getY();

                                newPoints[1] = new FloatPoint((float) x1, (float) y1); //Special point at the start of open line
                                break;
                            }
                        }
                    } else { //don't cut, make from start point a line-to
                        // With no start cut, the head is placed at the start radius along the
                        // straight line from the start point toward the end point. Example: start
                        // (0,0), end (10,0) and radius 4 give (4,0).
                        double vectX = points[end].getX() - points[pathstart].getX();
                        double vectY = points[end].getY() - points[pathstart].getY();
                        double vl = MathUtils.sqrt(vectX * vectX + vectY * vectY);
                        double radius = MathUtils.sqrt(toleranceX2);
                        newPoints[1] = new FloatPoint((float) (points[pathstart].getX() + (vectX / vl) * radius), (float) (points[pathstart].getY() + (vectY / vl) * radius));
                    }

                    //same behavoiur for the tail
                    if (tEnd >= 0) {
                        // The formula is chosen by the type of the figure's last point and
                        // evaluated backward from point i at tEnd.
                        switch ((types[end]) & 3) {
                            case 2: {
                                double a = 1 - tEnd;
                                double b = tEnd * tEnd;
                                double c = a * a;
                                double d = 2 * (tEnd * a);
                                double tCtrlX1 = c * points[i].getX() + d * points[i - 1].getX() + b * points[i - 2].getX();
                                double tCtrlY1 = c * points[i].getY() + d * points[i - 1].getY() + b * points[i - 2].getY();


                                newPoints[2] = new FloatPoint((float) tCtrlX1, (float) tCtrlY1); //Special point at the end of open line
                                break;
                            }
                            case 3: {

                                double a = 1 - tEnd;
                                double b = tEnd * tEnd;
                                double c = a * a;
                                double d = b * tEnd;
                                double e = c * a;
                                double tCtrlX1 = e * points[i].getX() + 3 * tEnd * c * points[i - 1].getX() + 3 * b * a * points[i - 2].getX() + d * points[i - 3].getX();
                                double tCtrlY1 = e * points[i].getY() + 3 * tEnd * c * points[i - 1].getY() + 3 * b * a * points[i - 2].getY() + d * points[i - 3].getY();

                                newPoints[2] = new FloatPoint((float) tCtrlX1, (float) tCtrlY1); //Special point at the end of open line
                                break;
                            }
                            default: {

                                double x1 = (1 - tEnd) * points[i].getX() + tEnd * points[i - 1].getX();
                                double y1 = (1 - tEnd) * points[i].getY() + tEnd * points[i - 1].getY();

                                newPoints[2] = new FloatPoint((float) x1, (float) y1); //Special point at the end of open line
                                break;
                            }
                        }
                    } else {

                        // With no end cut, the tail is placed at the end radius along the straight
                        // line from the end point back toward the start point.
                        double vectX = points[pathstart].getX() - points[end].getX();
                        double vectY = points[pathstart].getY() - points[end].getY();
                        double vl = MathUtils.sqrt(vectX * vectX + vectY * vectY);
                        double radius = MathUtils.sqrt(toleranceY2);
                        newPoints[2] = new FloatPoint((float) (points[end].getX() + (vectX / vl) * radius), (float) (points[end].getY() + (vectY / vl) * radius));
                    }


                    // The first and last points lie strokeMid beyond the head and the tail, toward
                    // the original start and end.
                    double vectX = points[pathstart].getX() - newPoints[1].getX();
                    double vectY = points[pathstart].getY() - newPoints[1].getY();
                    double vl = MathUtils.sqrt(vectX * vectX + vectY * vectY);
                    newPoints[0] = new FloatPoint((float) (newPoints[1].getX() + (vectX / vl) * strokeMid), (float) (newPoints[1].getY() + (vectY / vl) * strokeMid));


                    vectX = points[end].getX() - newPoints[2].getX();
                    vectY = points[end].getY() - newPoints[2].getY();
                    vl = MathUtils.sqrt(vectX * vectX + vectY * vectY);
                    newPoints[3] = new FloatPoint((float) (newPoints[2].getX() + (vectX / vl) * strokeMid), (float) (newPoints[2].getY() + (vectY / vl) * strokeMid));

                    segmentStringBuilder = encodeRange(newTypes, newPoints, 0, newTypes.length);
                }


            } else { //put full segment of path inside segment stringbuilder
                // Encodes the figure's original points from pathstart up to, but not including,
                // pathposstart.
                segmentStringBuilder = encodeRange(types, points, pathstart, pathposstart);
            }

            // Figures with pathend set go to pathClosedStringBuilder and all others go to sb. A
            // null builder means those figures are written nowhere.
            if (pathend != 0) {
                if (pathClosedStringBuilder != null) {
                    pathClosedStringBuilder.appendObject(segmentStringBuilder);
                }
            } else {
                if (sb != null) {
                    sb.appendObject(segmentStringBuilder);
                }
            }
        }
    }


    /**
     * Writes points start through end − 1 as path text into a new builder. Each segment is
     * formatted with both the uppercase and the lowercase command letter, and the shorter string
     * is kept, with ties going to uppercase. When the previous command had the same letter, the
     * letter is dropped and only the numbers are written.
     */
    private MutableString encodeRange(byte[] types, FloatPoint[] points, int start, int end) {

        int i = start;
        MutableString sb = new MutableString();
        // The last point starts at the origin for each range, so the first relative move gives the
        // same numbers as the absolute one.
        double lastX = 0;
        double lastY = 0;
        // Resetting lastCommand guarantees that the first command of every range carries its
        // letter.
        lastCommand = '*';

        while (i < end) {
            switch ((types[i] & 0xff) & 0x1f) {
                case 0: {
                    double x = roundToPrecision(points[i].getX());
                    double y = roundToPrecision(points[i].getY());
                    i++;

                    // The relative move uses the offset from the previous end point. Example, if
                    // 103 prints as "103": from (100,100), a move to (103,104) gives "M103 104"
                    // against "m3 4", so the relative form is kept.
                    String moveTo = StringUtil.format("M{0}{1}", formatNumber(x), formatSeparatedNumber(y));
                    String moveToRel = StringUtil.format("m{0}{1}", formatNumber(x - lastX), formatSeparatedNumber(y - lastY));
                    lastX = x;
                    lastY = y;

                    if (moveTo.length() <= moveToRel.length()) {
                        sb.appendString(moveTo);
                        lastCommand = 'M';
                    } else {
                        sb.appendString(moveToRel);
                        lastCommand = 'm';
                    }
                    break;
                }
                case 1: {
                    double x = roundToPrecision(points[i].getX());
                    double y = roundToPrecision(points[i].getY());
                    i++;

                    // After a command with the same letter, only the separated numbers are
                    // written; for example, a second L adds " 3 4" instead of "L3 4".
                    String lineTo = lastCommand == 'L' ? StringUtil.concat(formatSeparatedNumber(x), formatSeparatedNumber(y)) : StringUtil.format("L{0}{1}", formatNumber(x), formatSeparatedNumber(y));
                    String lineToRel = lastCommand == 'l' ? StringUtil.concat(formatSeparatedNumber(x), formatSeparatedNumber(y)) : StringUtil.format("l{0}{1}", formatNumber(x), formatSeparatedNumber(y));
                    lastX = x;
                    lastY = y;

                    if (lineTo.length() <= lineToRel.length()) {
                        sb.appendString(lineTo);
                        lastCommand = 'L';
                    } else {
                        sb.appendString(lineToRel);
                        lastCommand = 'l';
                    }
                    break;
                }
                case 2: {
                    double ctrlX = roundToPrecision(points[i].getX());
                    double ctrlY = roundToPrecision(points[i].getY());
                    i++;
                    double x = roundToPrecision(points[i].getX());
                    double y = roundToPrecision(points[i].getY());
                    i++;

                    // The control point comes first, then the end point. The letter is dropped
                    // after a previous Q (or q for the relative form).
                    String bezierTo = lastCommand == 'Q' ? StringUtil.format("{0}{1}{2}{3}", formatSeparatedNumber(ctrlX), formatSeparatedNumber(ctrlY), formatSeparatedNumber(x), formatSeparatedNumber(y)) : StringUtil.format("Q{0}{1}{2}{3}", formatNumber(ctrlX), formatSeparatedNumber(ctrlY), formatSeparatedNumber(x), formatSeparatedNumber(y));
                    String bezierToRel = lastCommand == 'q' ? StringUtil.format("{0}{1}{2}{3}", formatSeparatedNumber(ctrlX), formatSeparatedNumber(ctrlY), formatSeparatedNumber(x), formatSeparatedNumber(y)) : StringUtil.format("q{0}{1}{2}{3}", formatNumber(ctrlX), formatSeparatedNumber(ctrlY), formatSeparatedNumber(x), formatSeparatedNumber(y));

                    lastX = x;
                    lastY = y;

                    if (bezierTo.length() <= bezierToRel.length()) {
                        sb.appendString(bezierTo);
                        lastCommand = 'Q';
                    } else {
                        sb.appendString(bezierToRel);
                        lastCommand = 'q';
                    }

                    break;
                }
                case 3: {
                    double ctrlX1 = roundToPrecision(points[i].getX());
                    double ctrlY1 = roundToPrecision(points[i].getY());
                    i++;
                    double ctrlX2 = roundToPrecision(points[i].getX());
                    double ctrlY2 = roundToPrecision(points[i].getY());
                    i++;
                    double x = roundToPrecision(points[i].getX());
                    double y = roundToPrecision(points[i].getY());
                    i++;

                    // The two control points come first, then the end point, under the same
                    // letter-dropping rule as Q.
                    String cBezierTo = lastCommand == 'C' ? StringUtil.format("{0}{1}{2}{3}{4}{5}", formatSeparatedNumber(ctrlX1), formatSeparatedNumber(ctrlY1), formatSeparatedNumber(ctrlX2), formatSeparatedNumber(ctrlY2), formatSeparatedNumber(x), formatSeparatedNumber(y)) : StringUtil.format("C{0}{1}{2}{3}{4}{5}", formatNumber(ctrlX1), formatSeparatedNumber(ctrlY1), formatSeparatedNumber(ctrlX2), formatSeparatedNumber(ctrlY2), formatSeparatedNumber(x), formatSeparatedNumber(y));
                    String cBezierToRel = lastCommand == 'c' ? StringUtil.format("{0}{1}{2}{3}{4}{5}", formatSeparatedNumber(ctrlX1), formatSeparatedNumber(ctrlY1), formatSeparatedNumber(ctrlX2), formatSeparatedNumber(ctrlY2), formatSeparatedNumber(x), formatSeparatedNumber(y)) : StringUtil.format("c{0}{1}{2}{3}{4}{5}", formatNumber(ctrlX1), formatSeparatedNumber(ctrlY1), formatSeparatedNumber(ctrlX2), formatSeparatedNumber(ctrlY2), formatSeparatedNumber(x), formatSeparatedNumber(y));

                    lastX = x;
                    lastY = y;

                    if (cBezierTo.length() <= cBezierToRel.length()) {
                        sb.appendString(cBezierTo);
                        lastCommand = 'C';
                    } else {
                        sb.appendString(cBezierToRel);
                        lastCommand = 'c';
                    }
                    break;
                }
                default:
                    break;
            }

            // A close flag on the point just consumed appends z. Setting lastCommand to 'z' forces
            // the next command to write its letter.
            if (((types[i - 1]) & 0x80) != 0) {
                sb.appendString("z");
                lastCommand = 'z';
            }
        }
        return sb;
    }

    private double roundToPrecision(double x) {
        // Scales up, rounds with MathUtils.roundHalfEven, then scales back. Example: with scale
        // 10, 12.345 becomes 123.45, rounds to 123, and returns 12.3.
        return MathUtils.roundHalfEven(x * scale) / scale;
    }

    private String formatNumber(double x) {
        // Used directly after a command letter, where no separator is needed.
        return DoubleHelper.toStringWithProvider(x, numberFormat);
    }

    private String formatSeparatedNumber(double x) {
        // A minus sign already separates a number from the one before it, so only non-negative
        // values get a leading space. Example: "L3 4" but "L3-4".
        return x < 0 ? DoubleHelper.toStringWithProvider(x, numberFormat) : (StringUtil.concat(" ", DoubleHelper.toStringWithProvider(x, numberFormat)));
    }


    /**
     * Squared float distance between two points, compared against the squared radii so no square
     * root is taken.
     */
    private static float squaredDistance(FloatPoint p1, FloatPoint p2) {
        float l = p1.getX() - p2.getX();
        float l1 = p1.getY() - p2.getY();
        return l * l + l1 * l1;
    }

}
