/*
 * Reads an SVG-style path string from the sink's label and replays it as calls on the sink. parse
 * walks the string one command letter at a time and pulls numbers through readNumber, using a
 * one-element array as a shared cursor. It keeps the pen position, subpath start and last control
 * point, and resolves relative coordinates before calling the drawing helpers. Quadratic and
 * smooth commands become cubic curves, and arcs are split into cubic segments. The helpers keep
 * currentPoint in step and forward to the sink; closePath clears the sink and re-arms moveStarted
 * so the next move emits a start point again.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.common.StringUtils;

class PathParser {
    private PathShape3 sink;
    private PointF2 currentPoint;
    /**
     * False until the first move after construction or closePath has sent its point to the sink
     * through addPoint.
     */
    private boolean moveStarted;

    public PathParser(PathShape3 sink) {
        moveStarted = false;
        currentPoint = PointF2.empty();
        this.sink = sink;
    }

    public void parse() {
        // A null or empty label emits nothing.
        if (StringUtils.isNullOrEmpty(sink.getLabel())) {
            return;
        }
        float lastCtrlPntX = 0.0F;
        float lastCtrlPntY = 0.0F;
        float startPntX = 0.0F;
        float startPntY = 0.0F;
        float x = 0.0F;
        float y = 0.0F;
        boolean isRelative = false;
        // Coordinates are tracked here and handed on as absolute points.
        boolean absolute = true;
        int position = 0;
        // Commas become spaces so readNumber's single-space skip serves both separators; the first
        // character is taken as the opening command letter.
        String s = sink.getLabel().replace(',', ' ').trim();
        char c = s.charAt(position++);
        // prevCommand starts as a non-command character, so a leading S or T finds no earlier
        // curve to reflect.
        char prevCommand = 32;
        while (position < s.length()) {
            // Skips one space after a command letter, as in "M 10 20"; readNumber skips the one
            // after each number.
            if (s.charAt(position) == ' ') {
                position++;
            }
            char command = c;
            // toUpperCase changes only lowercase letters, so 'l' becomes 'L' with isRelative true
            // while 'L' stays absolute. Letters outside the cases below run nothing and read no
            // numbers.
            isRelative = c != (command = Character.toUpperCase(command));
            switch (command) {
                case 'A': {
                    int[] ind = {position};
                    float num = this.readNumber(s, ind);
                    position = ind[0];
                    float num2 = this.readNumber(s, ind);
                    position = ind[0];
                    float num3 = this.readNumber(s, ind);
                    position = ind[0];
                    float num4 = this.readNumber(s, ind);
                    position = ind[0];
                    // The flags are read as numbers, and only an exact 1 sets them.
                    boolean largeArcFlag = num4 == 1.0F;
                    float num5 = this.readNumber(s, ind);
                    position = ind[0];
                    boolean sweepFlag = num5 == 1.0F;
                    float x2 = this.readNumber(s, ind);
                    position = ind[0];
                    float y2 = this.readNumber(s, ind);
                    position = ind[0];
                    // Negative radii act as their absolute values.
                    num = Math.abs(num);
                    num2 = Math.abs(num2);
                    if (absolute) {
                        // Relative endpoints add to the pen: at x = 10, a dx of 5 moves it to 15.
                        x = isRelative ? x + x2 : x2;
                        y = isRelative ? y + y2 : y2;
                        // arcTo takes its start from currentPoint, which the previous command left
                        // at the old pen position.
                        this.arcTo(x, y, num, num2, num3, largeArcFlag, sweepFlag, true);
                        break;
                    }

                    this.arcTo(x2, y2, num, num2, num3, largeArcFlag, sweepFlag, !isRelative);
                    break;
                }
                case 'C': {
                    int[] ind = {position};
                    float num = this.readNumber(s, ind);
                    position = ind[0];
                    float num2 = this.readNumber(s, ind);
                    position = ind[0];
                    float num3 = this.readNumber(s, ind);
                    position = ind[0];
                    float num4 = this.readNumber(s, ind);
                    position = ind[0];
                    float num5 = this.readNumber(s, ind);
                    position = ind[0];
                    float x2 = this.readNumber(s, ind);
                    position = ind[0];
                    if (absolute) {
                        this.cubicCurveTo(isRelative ? x + num : num, isRelative ? y + num2 : num2, isRelative ? x + num3 : num3, isRelative ? y + num4 : num4, isRelative ? x + num5 : num5, isRelative ? y + x2 : x2, true);
                        // The second control point is kept before the pen moves, so a following S
                        // can mirror it; for relative input it is measured from the old pen.
                        lastCtrlPntX = isRelative ? x + num3 : num3;
                        lastCtrlPntY = isRelative ? y + num4 : num4;
                        x = isRelative ? x + num5 : num5;
                        y = isRelative ? y + x2 : x2;
                    } else {
                        this.cubicCurveTo(num, num2, num3, num4, num5, x2, !isRelative);
                    }
                    break;
                }
                case 'H': {
                    int[] ind = {position};
                    float num = this.readNumber(s, ind);
                    position = ind[0];
                    if (absolute) {
                        // H changes only x and draws a line at the unchanged y.
                        x = isRelative ? x + num : num;
                        this.lineTo(x, y, true);
                    } else {
                        this.lineToAxis(num, !isRelative);
                    }
                    break;
                }
                case 'L': {
                    int[] ind = {position};
                    float num = this.readNumber(s, ind);
                    position = ind[0];
                    float num2 = this.readNumber(s, ind);
                    position = ind[0];
                    if (absolute) {
                        x = isRelative ? x + num : num;
                        y = isRelative ? y + num2 : num2;
                        this.lineTo(x, y, true);
                    } else {
                        this.lineTo(num, num2, !isRelative);
                    }
                    break;
                }
                case 'M': {
                    int[] ind = {position};
                    float num = this.readNumber(s, ind);
                    position = ind[0];
                    float num2 = this.readNumber(s, ind);
                    position = ind[0];
                    if (absolute) {
                        x = isRelative ? x + num : num;
                        y = isRelative ? y + num2 : num2;
                        this.moveOrLineTo(x, y, true);
                        // The subpath start is recorded for a later Z.
                        startPntX = x;
                        startPntY = y;
                    } else {
                        this.moveOrLineTo(num, num2, !isRelative);
                    }
                    break;
                }
                case 'Q': {
                    int[] ind = {position};
                    float num = this.readNumber(s, ind);
                    position = ind[0];
                    float num2 = this.readNumber(s, ind);
                    position = ind[0];
                    float num3 = this.readNumber(s, ind);
                    position = ind[0];
                    float num4 = this.readNumber(s, ind);
                    position = ind[0];
                    if (absolute) {
                        // A quadratic with start P0, control Q and end P2 becomes a cubic with
                        // controls (P0 + 2Q) / 3 and (P2 + 2Q) / 3; for P0 = (0,0), Q = (3,3), P2
                        // = (6,0) they are (2,2) and (4,2).
                        this.cubicCurveTo(isRelative ? (x + 2.0F * (num + x)) * 0.33333334F : (x + 2.0F * num) * 0.33333334F, isRelative ? (y + 2.0F * (num2 + y)) * 0.33333334F : (y + 2.0F * num2) * 0.33333334F, isRelative ? (x + num3 + 2.0F * (num + x)) * 0.33333334F : (num3 + 2.0F * num) * 0.33333334F, isRelative ? (y + num4 + 2.0F * (num2 + y)) * 0.33333334F : (num4 + 2.0F * num2) * 0.33333334F, isRelative ? x + num3 : num3, isRelative ? y + num4 : num4, true);
                        // The quadratic control point, not the cubic ones, is saved for a
                        // following T.
                        lastCtrlPntX = isRelative ? x + num : num;
                        lastCtrlPntY = isRelative ? y + num2 : num2;
                        x = isRelative ? x + num3 : num3;
                        y = isRelative ? y + num4 : num4;
                    } else {
                        this.quadCurveTo(num, num2, num3, num4, !isRelative);
                    }
                    break;
                }
                case 'S': {
                    int[] ind = {position};
                    float num = this.readNumber(s, ind);
                    position = ind[0];
                    float num2 = this.readNumber(s, ind);
                    position = ind[0];
                    float num3 = this.readNumber(s, ind);
                    position = ind[0];
                    float num4 = this.readNumber(s, ind);
                    position = ind[0];
                    // The saved control point is mirrored only after C or S; otherwise it is set
                    // to the pen, so the first control point equals the current point.
                    if (prevCommand != 'c' && prevCommand != 'C' && prevCommand != 's' && prevCommand != 'S') {
                        lastCtrlPntX = x;
                        lastCtrlPntY = y;
                    }
                    if (absolute) {
                        // The mirrored control is 2 times the pen minus the last control: pen
                        // (10,0) with last control (8,-2) gives (12,2).
                        this.cubicCurveTo(2.0F * x - lastCtrlPntX, 2.0F * y - lastCtrlPntY, isRelative ? x + num : num, isRelative ? y + num2 : num2, isRelative ? x + num3 : num3, isRelative ? y + num4 : num4, true);
                        lastCtrlPntX = isRelative ? x + num : num;
                        lastCtrlPntY = isRelative ? y + num2 : num2;
                        x = isRelative ? x + num3 : num3;
                        y = isRelative ? y + num4 : num4;
                    } else {
                        this.cubicShortTo(num, num2, num3, num4, !isRelative);
                    }
                    break;
                }
                case 'T': {
                    int[] ind = {position};
                    float num = this.readNumber(s, ind);
                    position = ind[0];
                    float num2 = this.readNumber(s, ind);
                    position = ind[0];
                    // T mirrors only a control point left by Q or T; after any other command the
                    // mirror lands on the pen itself.
                    if (prevCommand != 'q' && prevCommand != 'Q' && prevCommand != 't' && prevCommand != 'T') {
                        lastCtrlPntX = x;
                        lastCtrlPntY = y;
                    }
                    if (absolute) {
                        // The mirrored quadratic control is raised to cubic controls with the same
                        // one-third rule as Q.
                        float ctrlPntX = 2.0F * x - lastCtrlPntX;
                        float ctrlPntY = 2.0F * y - lastCtrlPntY;
                        this.cubicCurveTo((x + 2.0F * ctrlPntX) * 0.33333334F, (y + 2.0F * ctrlPntY) * 0.33333334F, isRelative ? (x + num + 2.0F * ctrlPntX) * 0.33333334F : (num + 2.0F * ctrlPntX) * 0.33333334F, isRelative ? (y + num2 + 2.0F * ctrlPntY) * 0.33333334F : (num2 + 2.0F * ctrlPntY) * 0.33333334F, isRelative ? x + num : num, isRelative ? y + num2 : num2, true);
                        // Saving the mirrored point lets a run of T commands keep mirroring.
                        lastCtrlPntX = ctrlPntX;
                        lastCtrlPntY = ctrlPntY;
                        x = isRelative ? x + num : num;
                        y = isRelative ? y + num2 : num2;
                    } else {
                        this.quadLineTo(num, num2, !isRelative);
                    }
                    break;
                }
                case 'V': {
                    int[] ind = {position};
                    float num = this.readNumber(s, ind);
                    position = ind[0];
                    if (absolute) {
                        // V changes only y.
                        y = isRelative ? y + num : num;
                        this.lineTo(x, y, true);
                    } else {
                        this.lineToAxis(num, !isRelative);
                    }
                    break;
                }
                case 'Z': {
                    if (absolute) {
                        // Z puts the pen back at the subpath start, so later relative commands
                        // measure from there.
                        x = startPntX;
                        y = startPntY;
                    }
                    this.closePath();
                    break;
                }
            }
            // prevCommand keeps the letter's case, so the S and T checks test both cases.
            prevCommand = c;
            if (position < s.length()) {
                // A number where a letter could stand repeats the last command, with extra pairs
                // after M or m drawn as L or l; "M0 0 5 5" moves to (0,0) and then draws to (5,5).
                if (s.charAt(position) == '+' || s.charAt(position) == '-' || s.charAt(position) == '.' ||
                        s.charAt(position) >= '0' && s.charAt(position) <= '9') {
                    c = c == 'M' ? 'L' : (c == 'm' ? 'l' : c);
                } else {
                    // Otherwise the character is read as the next command letter and the cursor
                    // moves past it.
                    c = s.charAt(position++);
                }
            }
            // After any command other than a curve, the last control point collapses onto the pen.
            if (prevCommand != 'C' && prevCommand != 'c' && prevCommand != 'S' && prevCommand != 's'
                    && prevCommand != 'Q' && prevCommand != 'q' && prevCommand != 'T'
                    && prevCommand != 't') {
                lastCtrlPntX = x;
                lastCtrlPntY = y;
            }
        }
        // A close letter at the very end is read but not run inside the loop.
        if (c == 'Z' || c == 'z') {
            this.closePath();
        }
    }

    /**
     * Moves the pen; only the first call since construction or closePath passes the point to
     * sink.addPoint, and later calls update currentPoint alone.
     */
    private void moveOrLineTo(float x, float y, boolean absolute) {
        if (absolute) {
            currentPoint = new PointF2(x, y);
        } else {
            currentPoint.setX(currentPoint.getX() + x);
            currentPoint.setY(currentPoint.getY() + y);
        }
        if (!moveStarted) {
            sink.addPoint(currentPoint, true, true);
            moveStarted = true;
        }
    }

    /**
     * Moves the pen and passes the new point to sink.moveTo; an absolute call replaces
     * currentPoint with a fresh object rather than changing the previous one.
     */
    private void lineTo(float x, float y, boolean absolute) {
        if (absolute) {
            currentPoint = new PointF2(x, y);
        } else {
            currentPoint.setX(currentPoint.getX() + x);
            currentPoint.setY(currentPoint.getY() + y);
        }
        sink.moveTo(currentPoint);
    }

    private void lineToAxis(float offset, boolean absolute) {
        if (absolute) {
            currentPoint.setX(offset);
        } else {
            currentPoint.setX(currentPoint.getX() + offset);
        }
        sink.moveTo(currentPoint);
    }

    // Splits the elliptical arc into segments of at most 90 degrees, each drawn as a cubic Bezier curve.
    private void arcTo(float x, float y, float width, float height, float rotationAngleDegrees,
                       boolean largeArcFlag, boolean sweepDirectionFlag, boolean isAbsolute) {
        PointF2 start = currentPoint;
        if (isAbsolute) {
            currentPoint = new PointF2(x, y);
        } else {
            currentPoint.setX(currentPoint.getX() + x);
            currentPoint.setY(currentPoint.getY() + y);
        }
        PointF2 finish = currentPoint;
        if (width == 0.0F && height == 0.0F) {
            this.lineTo(width, height, isAbsolute);
            return;
        }
        float rotationAngleRadians = 0.017453292F * rotationAngleDegrees;
        float sl = (float) Math.sin(rotationAngleRadians);
        float cl = (float) Math.cos(rotationAngleRadians);
        // x0 and y0 are half the vector from finish to start, rotated by minus the ellipse angle
        // into the ellipse's own axes.
        float x0 = cl * (start.getX() - finish.getX()) / 2.0F + sl * (start.getY() - finish.getY()) / 2.0F;
        float y0 = -sl * (start.getX() - finish.getX()) / 2.0F + cl * (start.getY() - finish.getY()) / 2.0F;
        // The sign of numerator tells whether the radii can reach both points; when it is
        // negative, the radii are scaled up by m and the centre falls on the chord midpoint. With
        // radii 1 and 1, start (0,0) and finish (4,0), x0 = -2, numerator = -3 and m = 2, giving
        // radii 2 and centre (2,0).
        float numerator = width * width * height * height - width * width * y0 * y0 - height * height * x0 * x0;
        float d;
        float m;
        if (numerator < 0.0) {
            d = 0.0F;
            m = (float) Math.sqrt(1.0 - numerator / (float) (width * width * height * height));
            width *= m;
            height *= m;
        } else {
            // Otherwise d chooses between the two possible centres: -1 when both flags match, 1
            // when they differ.
            d = (float) (largeArcFlag && sweepDirectionFlag || !largeArcFlag && !sweepDirectionFlag ? -1 : 1);
            m = (float) Math.sqrt(numerator / (float) (width * width * y0 * y0 + height * height * x0 * x0));
            d *= m;
        }

        // The centre is found in the ellipse's axes, then rotated back and shifted by the chord
        // midpoint.
        float cxd = d * width * y0 / height;
        float cyd = -d * height * x0 / width;
        float cx = cl * cxd - sl * cyd + (start.getX() + finish.getX()) / 2.0F;
        float cy = sl * cxd + cl * cyd + (start.getY() + finish.getY()) / 2.0F;
        // tetha1 is the start angle on the unit-scaled ellipse, and tetha2 is the sweep to the end
        // point.
        float tetha1 = arcCalcAngle(1.0F, 0.0F, (x0 - cxd) / width, (y0 - cyd) / height);
        float tetha2 = arcCalcAngle((x0 - cxd) / width, (y0 - cyd) / height, (-x0 - cxd) / width, (-y0 - cyd) / height);
        // The sweep flag fixes the direction by adding or removing a full turn: false forces a
        // sweep of zero or less, true a sweep of zero or more.
        if (!sweepDirectionFlag && tetha2 > 0.0F) {
            tetha2 -= 6.2831855F;
        } else if (sweepDirectionFlag && tetha2 < 0.0F) {
            tetha2 += 6.2831855F;
        }

        // Each segment spans at most a quarter turn, so a sweep of 3π/4 gives two segments of
        // 3π/8; a zero sweep gives no segments and draws nothing.
        int segments = (int) Math.ceil(Math.abs(tetha2 / 1.5707963267948966));
        float delta = tetha2 / (float) segments;
        // bcp equals (4/3)·tan(delta/4), the handle length for one segment; a quarter turn gives
        // about 0.5523.
        float bcp = (float) (2.6666667461395264 * Math.sin(delta / 4.0F) * Math.sin(delta / 4.0F) / Math.sin(delta / 2.0F));
        float cX = start.getX();
        float cY = start.getY();
        int cnt = 0;

        while (cnt < segments) {
            float cosTetha1 = (float) Math.cos(tetha1);
            float sinTetha1 = (float) Math.sin(tetha1);
            float tetha2a = tetha1 + delta;
            float cosTetha2 = (float) Math.cos(tetha2a);
            float sinTetha2 = (float) Math.sin(tetha2a);
            // eX and eY are the segment's end on the rotated ellipse; dx1 and dy1 follow the
            // tangent at its start, and dx2 and dy2 point back along the tangent at its end, both
            // scaled by bcp.
            float eX = cl * width * cosTetha2 - sl * height * sinTetha2 + cx;
            float eY = sl * width * cosTetha2 + cl * height * sinTetha2 + cy;
            float dx1 = bcp * (-cl * width * sinTetha1 - sl * height * cosTetha1);
            float dy1 = bcp * (-sl * width * sinTetha1 + cl * height * cosTetha1);
            float dx2 = bcp * (cl * width * sinTetha2 + sl * height * cosTetha2);
            float dy2 = bcp * (sl * width * sinTetha2 - cl * height * cosTetha2);
            this.cubicCurveTo(cX + dx1, cY + dy1, eX + dx2, eY + dy2, eX, eY, isAbsolute);
            // The segment end becomes the next segment's start.
            tetha1 = tetha2a;
            cX = eX;
            cY = eY;
            ++cnt;
        }

    }

    /**
     * Returns the counter-clockwise angle turned from u to v, in the range 0 up to 2π; u = (1,0)
     * and v = (0,-1) give 3π/2.
     */
    private static float arcCalcAngle(float ux, float uy, float vx, float vy) {
        float d1 = (float) Math.atan2(uy, ux);
        float d2 = (float) Math.atan2(vy, vx);
        return d2 >= d1 ? d2 - d1 : 6.2831855F - (d1 - d2);
    }

    /**
     * Absolute calls build fresh points and make the end point the pen; relative calls measure
     * both controls from the pen before moving it.
     */
    private void cubicCurveTo(float ctrlPnt1X, float ctrlPnt1Y, float ctrlPnt2X, float ctrlPnt2Y,
                              float endPntX, float endPntY, boolean isAbsolute) {
        if (isAbsolute) {
            PointF2 p1 = new PointF2(ctrlPnt1X, ctrlPnt1Y);
            PointF2 p2 = new PointF2(ctrlPnt2X, ctrlPnt2Y);
            currentPoint = new PointF2(endPntX, endPntY);
            sink.curveTo(p1, p2, currentPoint);
        } else {
            PointF2 p2 = new PointF2(currentPoint.getX() + ctrlPnt1X, currentPoint.getY() + ctrlPnt1Y);
            PointF2 p3 = new PointF2(currentPoint.getX() + ctrlPnt2X, currentPoint.getY() + ctrlPnt2Y);
            currentPoint.setX(currentPoint.getX() + endPntX);
            currentPoint.setY(currentPoint.getY() + endPntY);
            sink.curveTo(p2, p3, currentPoint);
        }
    }

    private void cubicShortTo(float ctrlPnt2X, float ctrlPnt2Y, float endPntX, float endPntY, boolean isAbsolute) {
        this.cubicCurveTo(currentPoint.getX(), currentPoint.getY(), ctrlPnt2X, ctrlPnt2Y, endPntX, endPntY, isAbsolute);
    }

    /**
     * Passes the control point and end point to sink.lineTo and leaves the pen at the end point.
     */
    private void quadCurveTo(float ctrlPntX, float ctrlPntY, float endPntX, float endPntY, boolean isAbsolute) {
        if (isAbsolute) {
            PointF2 p1 = new PointF2(ctrlPntX, ctrlPntY);
            currentPoint = new PointF2(endPntX, endPntY);
            sink.lineTo(p1, currentPoint);
        } else {
            PointF2 p2 = new PointF2(currentPoint.getX() + ctrlPntX, currentPoint.getY() + ctrlPntY);
            currentPoint.setX(currentPoint.getX() + endPntX);
            currentPoint.setY(currentPoint.getY() + endPntY);
            sink.lineTo(p2, currentPoint);
        }
    }

    private void quadLineTo(float endPntX, float endPntY, boolean isAbsolute) {
        this.quadCurveTo(currentPoint.getX(), currentPoint.getY(), endPntX, endPntY, isAbsolute);
    }

    private void closePath() {
        // Clearing the sink and resetting moveStarted makes the next move send its point through
        // addPoint again.
        sink.clear();
        moveStarted = false;
    }

    // Reads a signed decimal number with optional fraction and exponent, skipping one trailing space.
    private float readNumber(String s, int[] position) {
        // position is a one-element array so the caller sees the advanced cursor after each read.
        float decimal = 1.0F;
        int exponent = 0;
        int integerPart = 0;
        float fraction = 0.0F;
        int sign = 1;
        int exponential = 1;
        // At the end of the string 0 is returned and the cursor stays put, so missing trailing
        // numbers read as 0.
        if (position[0] >= s.length()) {
            return 0.0F;
        } else {
            // Reading stops at the first character that cannot continue the number, so "10-5"
            // reads as 10 and then -5 without a separator.
            if (s.charAt(position[0]) == '+') {
                ++position[0];
            } else if (s.charAt(position[0]) == '-') {
                ++position[0];
                sign = -1;
            }

            while (position[0] < s.length() && s.charAt(position[0]) >= '0' && s.charAt(position[0]) <= '9') {
                integerPart = integerPart * 10 + s.charAt(position[0]++) - 48;
            }

            if (position[0] < s.length() && s.charAt(position[0]) == '.') {
                ++position[0];

                while (position[0] < s.length() && s.charAt(position[0]) >= '0' && s.charAt(position[0]) <= '9') {
                    // Each fraction digit is weighted by the next power of 0.1: ".25" adds 0.2 and
                    // then 0.05.
                    fraction += (s.charAt(position[0]++) - 48) * (decimal *= 0.1F);
                }
            }

            if (position[0] < s.length() && (s.charAt(position[0]) == 'e' || s.charAt(position[0]) == 'E')) {
                ++position[0];
                if (s.charAt(position[0]) == '+') {
                    ++position[0];
                } else if (s.charAt(position[0]) == '-') {
                    ++position[0];
                    exponential = -1;
                }

                for (exponent = 0; position[0] < s.length() && s.charAt(position[0]) >= '0' && s.charAt(position[0]) <= '9'; ++position[0]) {
                    exponent = exponent * 10 + (s.charAt(position[0]) - 48);
                }
            }

            if (position[0] < s.length() && s.charAt(position[0]) == ' ') {
                ++position[0];
            }

            // For "-1.5e2" the sign is -1, the integer part 1, the fraction 0.5 and the exponent
            // 2, giving (1 + 0.5) · (-1 · 100) = -150.
            return (integerPart + fraction) * ((float) sign * (float) Math.pow(10.0, exponential * exponent));
        }
    }
}
