/*
 * Splits each subpath into alternating drawn and skipped runs that follow a repeating length
 * pattern, and forwards the drawn runs and their moveTo calls to another path consumer. Lines are
 * cut directly by length. Curves go through an inner flattener, which walks them by estimated arc
 * length and reports the parameter at each dash boundary, where the curve is split. Dash state
 * (entry index, drawn flag, length used) carries across segments and goes back to the starting
 * phase at every moveTo. The first drawn run of a subpath is held back so closePath can join it to
 * the last run, and moveTo, closePath or pathDone writes it out.
 */
package com.belvovio.viewer.internal.c.a.t.b.dash2;

import com.belvovio.viewer.internal.imaging.engine.awt.graphics.geomutils.PathUtils3;

/**
 * A dashing filter: cuts the incoming path into dashes and passes them on.
 */
final class DashPatternStroke implements PathConsumer {
    /**
     * Constructs a <code>DashPatternStroke</code>.
     *
     * @param out       an output <code>PathConsumer</code>.
     * @param dash      an array of <code>float</code>s containing the dash
     *                  pattern
     * @param dashPhase a <code>float</code> containing the dash phase
     * @throws IllegalArgumentException if <code>dashPhase</code> is negative.
     */
    public DashPatternStroke(PathConsumer out,
                             float[] dash, float dashPhase) {
        if (dashPhase < 0) {
            throw new IllegalArgumentException("phase < 0 !");
        }

        target = out;

        // Skip the dash entries fully covered by the phase; the rest of the
        // phase becomes the offset into the starting dash.
        int idx = 0;
        dashOn = true;
        float tmpphase = dashPhase;
        // With dash {4, 2} and phase 5, the first pass subtracts 4, leaving 1, and moves to index
        // 1 (off). Since 1 < 2 the loop stops, so drawing starts in the gap with 1 unit of it
        // already used. dash[0] is read before any length check, so the array needs at least one
        // entry.
        while (tmpphase >= dash[idx]) {
            tmpphase -= dash[idx];
            idx = (idx + 1) % dash.length;
            dashOn = !dashOn;
        }
        dashPattern = dash;
        dashRemaining = tmpphase;
        initialPhase = tmpphase;
        initialOn = dashOn;
        initialIndex = idx;
        firstSegment = true;
        // Sixteen floats hold one cubic (8 values) plus the second half that flattenCurve writes
        // at index 8 when it splits the curve.
        scratch = new float[16];
    }

    @Override
    public void moveTo(float x0, float y0) {
        // Held-back first-dash segments of the previous subpath were never joined by a closePath,
        // so they go out now as their own run from that subpath's start point.
        if (pendingCount > 0) {
            target.moveTo(startX, startY);
            flushPending();
        }
        needMoveTo = true;
        // Each subpath restarts the pattern from the constructor's phase, and buffering starts
        // again because firstSegment is set.
        dashIndex = initialIndex;
        dashOn = initialOn;
        dashRemaining = initialPhase;
        currentX = x0;
        startX = currentX;
        startY = currentY = y0;
        firstSegment = true;
        needMoveTo = false;
        target.moveTo(startX, startY);
    }

    // buffered segments: each entry is its length followed by its coordinates
    private float[] pending = new float[7];

    /**
     * Counts floats used in pending, not segments.
     */
    private int pendingCount = 0;

    /**
     * len is the segment's full coordinate count including its start point (4 line, 6 quad, 8
     * cubic). The start point is not stored, so points[off] is the first point after it: a line
     * reads one pair, a quad two, a cubic three. Other lengths emit nothing.
     */
    private void emitPoints(float[] points, int off, int len) {
        switch (len) {
            case 4:
                target.lineTo(points[off], points[off + 1]);
                break;
            case 6:
                target.quadTo(points[off + 0], points[off + 1],
                        points[off + 2], points[off + 3]);
                break;
            case 8:
                target.curveTo(points[off + 0], points[off + 1],
                        points[off + 2], points[off + 3],
                        points[off + 4], points[off + 5]);
                break;
            default:
                break;
        }
    }

    /**
     * True from each moveTo until the pattern first reaches an off entry; while true, drawn pieces
     * are buffered in pending instead of emitted.
     */
    private boolean firstSegment;

    private void flushPending() {
        // Each entry takes len - 1 slots (the length slot plus len - 2 coordinates), so stepping
        // by that reaches the next entry; a line entry of 4 occupies 3 slots.
        for (int off = 0; off < pendingCount; off += (int) pending[off] - 1) {
            emitPoints(pending, off + 1, (int) pending[off]);
        }
        pendingCount = 0;
    }

    /**
     * Takes the len - 2 coordinates at off, which is the segment without its start point; the last
     * pair, read at off + len - 4, is the end point. Drawn pieces are buffered or emitted, and off
     * pieces are dropped and force a moveTo before the next visible piece. In every case the
     * current point moves to the end.
     */
    private void processSegment(float[] somepoints, int off, int len) {
        float oldx = somepoints[off + len - 4];
        float oldy = somepoints[off + len - 3];
        if (dashOn) {
            if (firstSegment) {
                pending = FloatArrays.widenArray(pending, pendingCount, len - 2);
                pending[pendingCount++] = len;
                System.arraycopy(somepoints, off, pending, pendingCount, len - 2);
                pendingCount += len - 2;
            } else {
                // A visible run needs a fresh moveTo to the current point only after a gap;
                // consecutive drawn pieces continue the same run.
                if (needMoveTo) {
                    target.moveTo(currentX, currentY);
                    needMoveTo = false;
                }
                emitPoints(somepoints, off, len);
            }
        } else {
            // Reaching the first gap ends buffering for this subpath.
            firstSegment = false;
            needMoveTo = true;
        }
        currentX = oldx;
        currentY = oldy;
    }

    private boolean needMoveTo;

    /**
     * Index of the current dash entry, whether it is drawn, and how much of its length is already
     * used.
     */
    private int dashIndex;
    private boolean dashOn;
    private float dashRemaining;

    // dash state restored on every moveTo
    private float initialPhase;
    private boolean initialOn;
    private int initialIndex;

    private final float[] dashPattern;
    private float startX, startY;
    private float currentX, currentY;

    private final PathConsumer target;

    @Override
    public void lineTo(float x1, float y1) {
        // zero-length segments are ignored
        float dx = x1 - currentX;
        float dy = y1 - currentY;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len == 0f) {
            return;
        }
        // Unit direction, used to step along the line by whole or partial dash lengths.
        float dax = dx / len;
        float day = dy / len;
        // With dash {4, 2} at the start of a dash, a line from (0,0) to (10,0) is cut at (4,0)
        // (drawn) and at (6,0) (gap). The last 4 units then reach (10,0) exactly, so the pattern
        // moves to the gap with nothing used.
        while (true) {
            float leftInThisDashSegment = dashPattern[dashIndex] - dashRemaining;
            // The rest of the line fits in the current entry: emit up to the end point and add its
            // length. An exact fit finishes the entry, so the next segment starts on the following
            // one.
            if (len <= leftInThisDashSegment) {
                scratch[0] = x1;
                scratch[1] = y1;
                processSegment(scratch, 0, 4); // 4 == 2 * 2 (2 for 2D points,
                // 2 coordinates)
                dashRemaining += len;
                if (len == leftInThisDashSegment) {
                    dashRemaining = 0f;
                    dashIndex = (dashIndex + 1) % dashPattern.length;
                    dashOn = !dashOn;
                }
                break;
            }
            float dashxstep = dax * dashPattern[dashIndex];
            float dashystep = day * dashPattern[dashIndex];
            // At the start of an entry the step is the full dash length; otherwise p scales it so
            // the point lies leftInThisDashSegment along the unit direction.
            if (dashRemaining == 0f) {
                scratch[0] = currentX + dashxstep;
                scratch[1] = currentY + dashystep;
            } else {
                float p = leftInThisDashSegment / dashPattern[dashIndex];
                scratch[0] = currentX + p * dashxstep;
                scratch[1] = currentY + p * dashystep;
            }
            processSegment(scratch, 0, 4); // 4 == 2 * 2
            // Subtract what this cut used and start the next entry from zero.
            len -= leftInThisDashSegment;
            dashIndex = (dashIndex + 1) % dashPattern.length;
            dashOn = !dashOn;
            dashRemaining = 0f;
        }
    }

    private final float[] scratch;

    /**
     * Created for the first curve and reused, so its subdivision buffers are allocated once.
     */
    private CurveFlattener curveFlattener = null;

    /**
     * scratch holds the curve, start point included, in slots 0..len-1. At each dash boundary the
     * remaining curve is split: the left piece goes to 0..len-1 and is emitted, and the rest stays
     * at len..2len-1 for the next cut.
     */
    private void flattenCurve(int len) {
        // A curve whose points all coincide produces no output and no dash progress.
        if (isDegenerate(scratch, len)) {
            return;
        }
        if (curveFlattener == null) {
            // At most four halvings per piece, with a 0.01 flatness tolerance.
            curveFlattener = new CurveFlattener(4, 0.01f);
        }
        curveFlattener.loadPoints(scratch, len);

        float leftInDash = dashPattern[dashIndex] - dashRemaining;
        int oldX = 0;
        float oldT = 0;
        float nextT;
        float length = 0;
        // nextParameter gives the curve parameter where the current entry ends, or 1 when the
        // curve ends first.
        while ((nextT = curveFlattener.nextParameter(leftInDash)) < 1) {
            // A parameter of exactly 0 cuts nothing; only the dash advances.
            if (nextT != 0) {
                // we are dealing with a dash in this curve.
                float p = (nextT - oldT) / (1 - oldT);
                FloatArrays.subdivideAt(p,
                        scratch, oldX,
                        scratch, 0,
                        scratch, len,
                        len);
                oldT = nextT;
                processSegment(scratch, 2, len);
                oldX = len;
            }
            // reset leftInDash and move to the next dash.
            dashIndex = (dashIndex + 1) % dashPattern.length;
            dashOn = !dashOn;
            dashRemaining = 0;
            leftInDash = dashPattern[dashIndex];
        }
        // Emit what is left after the last cut, or the whole curve if no cut was made, and add its
        // length to the current entry.
        processSegment(scratch, oldX + 2, len);
        dashRemaining += curveFlattener.getLength();
        if (dashRemaining >= dashPattern[dashIndex]) { // >= so that a zero-length dash also advances
            dashRemaining = 0;
            dashIndex = (dashIndex + 1) % dashPattern.length;
            dashOn = !dashOn;
        }
    }

    /**
     * True when each coordinate equals the matching one a point earlier, meaning every control
     * point is the same point.
     */
    private static boolean isDegenerate(float[] pts, int len) {
        for (int i = 2; i < len; i++) {
            if (pts[i] != pts[i - 2]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2,
                        float x3, float y3) {
        // The current point becomes the first control point, so flattenCurve sees the full cubic;
        // quadTo does the same for a quad.
        scratch[0] = currentX;
        scratch[1] = currentY;
        scratch[2] = x1;
        scratch[3] = y1;
        scratch[4] = x2;
        scratch[5] = y2;
        scratch[6] = x3;
        scratch[7] = y3;
        flattenCurve(8);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        scratch[0] = currentX;
        scratch[1] = currentY;
        scratch[2] = x1;
        scratch[3] = y1;
        scratch[4] = x2;
        scratch[5] = y2;
        flattenCurve(6);
    }

    @Override
    public void closePath() {
        // First close with a dashed line back to the start. If the first dash was held back, it is
        // then appended: while the final entry is still drawn and contiguous, it continues that
        // run through the start point; otherwise it starts a new run there.
        lineTo(startX, startY);
        if (pendingCount > 0) {
            if (!dashOn || needMoveTo) {
                target.moveTo(startX, startY);
            }
            flushPending();
        }
        // Restores the starting dash state for any later segments, as a fresh moveTo to the start
        // would.
        moveTo(startX, startY);
    }

    @Override
    public void pathDone() {
        // Held-back first-dash segments of an unclosed subpath go out as their own run before the
        // path ends.
        if (pendingCount > 0) {
            target.moveTo(startX, startY);
            flushPending();
        }
        target.pathDone();
    }

    /**
     * Walks a curve by arc length, subdividing it until its pieces are flat enough.
     */
    private static class CurveFlattener {
        /**
         * YforX[k] holds the control points of the piece at subdivision depth k. sides[k] records
         * whether the walk is in the LEFT or RIGHT half at that depth, which together form a
         * depth-first stack.
         */
        private final float[][] YforX;
        private final CurveFlattener.Side[] sides;
        private int pointCount;
        private final int iterLimit;
        private final float epsilon;
        private final float iterEpsilon;
        /**
         * prevX..nextX is the parameter span of the current flat piece and
         * prevCumulativeLen..cumulativeLen its arc-length span; consumedLen is the length already
         * handed out.
         */
        private float nextX;
        private float cumulativeLen;
        private float prevX;
        private float prevCumulativeLen;
        private float consumedLen;
        private float lastLength;
        private int nextInterval;
        /**
         * When true the current piece is the last one, so a request past cumulativeLen ends at
         * parameter 1.
         */
        private boolean nextIsFlat;
        private final float[] polyLengths;
        /**
         * -1 means untested, 0 not flat, 1 flat for the current piece; it is reset when a new
         * piece is reached.
         */
        private int totalSegmentTests = -1;
        private final float[] bQuad = new float[4];
        /**
         * Coefficients of the length-versus-parameter cubic for the current piece; a negative
         * bCurve[2] marks them stale.
         */
        private final float[] bCurve = {0, 0, -1, 0};

        public CurveFlattener(final int iterate_limit, final float epsilon) {
            this.iterLimit = iterate_limit;
            // Parameter width of a piece at the deepest level: 1/16 for a limit of 4.
            this.iterEpsilon = 1f / (1 << this.iterLimit);
            this.epsilon = epsilon;
            this.YforX = new float[iterate_limit + 1][8];
            this.sides = new CurveFlattener.Side[iterate_limit];
            // Placeholder values; loadPoints has to run before nextParameter to set real state.
            this.nextX = Float.MAX_VALUE;
            this.cumulativeLen = Float.MAX_VALUE;
            this.consumedLen = Float.MIN_VALUE;
            this.nextInterval = Integer.MIN_VALUE;
            this.lastLength = Float.MAX_VALUE;
            this.nextIsFlat = true;
            this.polyLengths = new float[3];
        }

        private enum Side {
            LEFT,
            RIGHT,
        }

        /**
         * Copies the curve to depth 0 and descends to its first flat piece. If that needed any
         * halving, sides[0] is LEFT and more pieces remain; otherwise the whole curve is one
         * piece.
         */
        public void loadPoints(float[] pts, int npoints) {
            System.arraycopy(pts, 0, YforX[0], 0, npoints);
            pointCount = npoints;
            nextInterval = 0;
            prevX = 0;
            prevCumulativeLen = 0;
            nextX = 0;
            cumulativeLen = 0;
            subdivide();
            consumedLen = 0;
            if (nextInterval > 0) {
                sides[0] = CurveFlattener.Side.LEFT;
                nextIsFlat = false;
            } else {
                sides[0] = CurveFlattener.Side.RIGHT;
                nextIsFlat = true;
            }
            lastLength = 0;
        }

        /**
         * A piece counts as flat when its control-polygon legs agree in length to within threshold
         * times the later leg. The answer is cached in totalSegmentTests until the next piece.
         */
        private boolean isFlat(float threshold) {
            if (totalSegmentTests == -1) {
                float len1 = polyLengths[0];
                float len2 = polyLengths[1];
                if (!FloatArrays.within(len1, len2, threshold * len2)) {
                    totalSegmentTests = 0;
                    return false;
                }
                if (pointCount == 8) {
                    float len3 = polyLengths[2];
                    if (!FloatArrays.within(len2, len3, threshold * len3) || !FloatArrays.within(len1, len3, threshold * len3)) {
                        totalSegmentTests = 0;
                        return false;
                    }
                }
                totalSegmentTests = 1;
                return true;
            }
            return totalSegmentTests == 1;
        }

        /**
         * Moves length past the arc length already consumed and returns the curve parameter at
         * that point. Pieces are walked until the target falls inside one; if the curve runs out,
         * lastLength records the length left and 1 is returned.
         */
        public float nextParameter(float length) {
            float desiredLen = consumedLen + length;

            while (cumulativeLen < desiredLen) {
                if (nextIsFlat) {
                    lastLength = cumulativeLen - consumedLen;
                    return 1;
                } else {
                    backtrack();
                }
            }

            consumedLen = desiredLen;
            float bsectLenWhole = cumulativeLen - prevCumulativeLen;
            // Fraction of the current piece's length where the target lies, assuming at first that
            // length grows linearly with the parameter.
            float bsectT2 = (desiredLen - prevCumulativeLen) / bsectLenWhole;
            // For uneven legs, length is modelled as a Bezier in the parameter whose control
            // values are the cumulative leg lengths 0, p, p2 (and p3 for a cubic), and solved for
            // the same fraction of the total. A single root in [0, 1] replaces the linear guess.
            if (!isFlat(0.05f)) {
                if (bCurve[2] < 0) {
                    float p, p2;
                    p = 0 + polyLengths[0];
                    p2 = p + polyLengths[1];
                    if (pointCount == 8) {
                        float p3 = p2 + polyLengths[2];
                        bCurve[0] = 3f * (p - p2) + p3;
                        bCurve[1] = 3f * (p2 - 2 * p);
                        bCurve[2] = 3f * p;
                        bCurve[3] = -p3;
                    } else if (pointCount == 6) {
                        bCurve[0] = 0;
                        bCurve[1] = p2 - 2 * p;
                        bCurve[2] = 2 * p;
                        bCurve[3] = -p2;
                    }

                }
                int rootsInBounds = FloatArrays.cubicRootsInRange(bCurve[0], bCurve[1],
                        bCurve[2], bCurve[3] * bsectT2, bQuad,
                        0, 0, 1);
                if (rootsInBounds == 1 && !Float.isNaN(bQuad[0])) {
                    bsectT2 = bQuad[0];
                }
            }
            float next_t;
            // Map the local fraction into the piece's parameter span: fraction 0.5 of span
            // 0.25..0.5 gives 0.375.
            next_t = (bsectT2 * (nextX - prevX) + prevX);

            if (next_t >= 1) {
                next_t = 1;
                nextIsFlat = true;
            }

            lastLength = length;
            return next_t;
        }

        public float getLength() {
            return lastLength;
        }

        /**
         * Pops RIGHT levels until it finds a LEFT one, then copies that level's other half one
         * level down and descends into it. Emptying the stack at depth 0 marks the curve finished.
         */
        private void backtrack() {
            nextInterval--;
            while (sides[nextInterval] == CurveFlattener.Side.RIGHT) {
                if (nextInterval == 0) {
                    nextIsFlat = true;
                    return;
                }
                nextInterval--;
            }
            // at this point sides[next_interval] == LEFT

            // change from LEFT to RIGHT
            sides[nextInterval] = CurveFlattener.Side.RIGHT;
            System.arraycopy(YforX[nextInterval], 0,
                    YforX[nextInterval + 1], 0,
                    pointCount);
            nextInterval++;
            subdivide();
        }

        /**
         * Halves the current piece until measureDeviation accepts it, then adds the piece's
         * parameter span and length and clears the cached tests.
         */
        private void subdivide() {
            //recursion. If the curve is not flat enough yet,
            //cut it into half.
            float y = measureDeviation();
            if (y >= 0) {

                prevX = nextX;
                prevCumulativeLen = cumulativeLen;
                // A piece at depth d spans 2^(iterLimit - d) / 2^iterLimit = 1/2^d of the
                // parameter, so depth 2 adds 0.25.
                nextX += (1 << (iterLimit - nextInterval)) * iterEpsilon;
                cumulativeLen += y;
                bCurve[2] = -1f;
                totalSegmentTests = -1;
            } else {
                FloatArrays.subdivide(YforX[nextInterval], 0,
                        YforX[nextInterval + 1], 0,
                        YforX[nextInterval], 0,
                        pointCount);
                sides[nextInterval] = CurveFlattener.Side.LEFT;
                nextInterval++;
                subdivide();
            }

        }

        /**
         * Accepts a piece whose control polygon is less than epsilon longer than its chord, or any
         * piece at the depth limit, and returns the mean of polygon and chord lengths as its arc
         * length. Otherwise it returns -1 to ask for a split. With a limit of 4, one curve yields
         * at most 16 pieces.
         */
        private float measureDeviation() {
            float prev_y, prev_x;
            float[] Y = YforX[nextInterval];
            prev_x = Y[0];
            prev_y = Y[1];
            float t_cumulativeLen = 0, seg_length;
            for (int j = 2; j < pointCount; j += 2) {
                float x = Y[j];
                float y = Y[j + 1];
                t_cumulativeLen += (seg_length = PathUtils3.distance(prev_x, prev_y, x, y));
                polyLengths[(j / 2) - 1] = seg_length;
                prev_y = y;
                prev_x = x;
            }
            //that was to find the total length of the control polygon
            //dist is the straight distance between the end points
            float dist = PathUtils3.distance(Y[0], Y[1],
                    Y[pointCount - 2], Y[pointCount - 1]);
            // if the polygon length minus the end-to-end length is less than epsilon
            if (t_cumulativeLen - dist < epsilon || nextInterval == iterLimit) {
                return (t_cumulativeLen + dist) / 2;
            } else {
                return -1f;
            }
        }
    }
}
