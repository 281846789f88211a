/*
 * Sits between a path producer and a downstream PathSink and cuts each subpath into dashes,
 * forwarding only the on pieces. Lines are split directly by distance. Quadratic and cubic curves
 * go through the nested CurveFlattener, which maps arc length to curve parameter so each curve is
 * split at dash boundaries and emitted as curve pieces. Dash state (entry index, length used of
 * it, on or off) carries across segments and restarts from the phase-derived start at every
 * moveTo. A downstream moveTo is sent only just before the first on piece after a gap.
 */
package com.belvovio.viewer.internal.core.lib.runtime.graphics.dash;

import com.belvovio.viewer.internal.core.lib.runtime.graphics.curves.CurveUtils;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;

public class DashedPathConsumer implements PathSink {
    private PathSink downstream;
    /**
     * Dash and gap lengths alternately, already scaled by the caller; indexes wrap modulo
     * dashCount.
     */
    private float[] dashes;
    /**
     * Dash state the phase leads to, restored by every moveTo so each subpath starts the pattern
     * at the same place.
     */
    private int startIndex;
    private float initialRemaining;
    private boolean initialOn;
    /**
     * Running dash state: current entry, how much of it is already used, and whether it draws.
     */
    private int dashIndex;
    private float dashRemaining;
    private boolean dashOn;
    private int dashCount;
    private final float[] segmentBuffer;
    /**
     * Current pen position and start of the current subpath, which closePath5 lines back to.
     */
    private float curY;
    private float moveX;
    private float moveY;
    private float curX;
    private boolean pathOpen;
    private final CurveFlattener flattener = new CurveFlattener();
    /**
     * Set while the downstream has not yet been given a moveTo for the next on piece.
     */
    private boolean pendingMove;

    public DashedPathConsumer(float dashPhase, float[] dashes, PathSink downstream) {
        this.downstream = downstream;

        // Sixteen floats hold two cubic curves of eight coordinates side by side, the layout
        // emitCurve's splitting uses.
        segmentBuffer = new float[16];

        if (dashPhase < 0) {
            throw new IllegalArgumentException("phase < 0 !");
        }

        this.dashes = dashes;
        dashCount = this.dashes.length;
        int idx = 0;
        dashOn = true;
        float d;
        // skip whole pattern entries covered by the phase
        while (dashPhase >= (d = this.dashes[idx])) {
            // Example: pattern {6, 4} and phase 8 skip the 6-long dash, leaving 2 used of the gap,
            // which starts off.
            dashPhase -= d;
            idx = (idx + 1) % dashCount;
            toggleDash(idx);
        }

        dashRemaining = dashPhase;
        initialRemaining = dashPhase;
        initialOn = dashOn;
        startIndex = idx;
        pathOpen = true;
        pendingMove = false;
    }

    @Override
    public void moveTo(float x, float y) {
        // No downstream moveTo yet; emitSegment sends one from the current point when the first on
        // piece appears, so leading gaps produce no empty subpath.
        pendingMove = true;
        dashIndex = startIndex;
        dashOn = initialOn;
        dashRemaining = initialRemaining;
        curX = x;
        moveX = x;
        curY = y;
        moveY = y;
        pathOpen = true;
    }

    @Override
    public void lineTo6(float x, float y) {
        float dx = x - curX;
        float dy = y - curY;
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        // A zero, infinite or NaN length drops the segment without moving the current point.
        if (dist == 0 || Float.isInfinite(dist) || Float.isNaN(dist)) {
            return;
        }
        dist = (float) Math.sqrt(dx * dx + dy * dy);

        float incx = dx / dist;
        float incy = dy / dist;

        float[] buffer = segmentBuffer;
        float[] dashesRef = dashes;
        while (true) {
            // Each pass either finishes the segment inside the current entry or cuts it at the
            // entry's end. Example with {6, 4} and 2 used of the on dash, from (0,0) to (10,0): on
            // to (4,0), off to (8,0), then moveTo (8,0) and on to (10,0), leaving 2 used.
            float lenToDash = dashesRef[dashIndex] - dashRemaining;
            if (dist <= lenToDash) {
                buffer[0] = x;
                buffer[1] = y;
                emitSegment(buffer, 0, 4);

                dashRemaining += dist;
                // Ending exactly on a boundary advances the entry now, so the next segment starts
                // fresh.
                if (dist == lenToDash) {
                    dashRemaining = 0;
                    dashIndex = (dashIndex + 1) % dashCount;
                    toggleDash(dashIndex);
                }

                break;
            }

            float ldx = dashesRef[dashIndex] * incx;
            float ldy = dashesRef[dashIndex] * incy;
            // Both branches place the cut lenToDash along the unit direction; a fresh entry uses
            // the whole entry length.
            if (dashRemaining == 0.0f) {
                buffer[0] = curX + ldx;
                buffer[1] = curY + ldy;
            } else {
                float p = (lenToDash) / dashesRef[dashIndex];
                buffer[0] = curX + p * ldx;
                buffer[1] = curY + p * ldy;
            }

            emitSegment(buffer, 0, 4);

            dist -= lenToDash;
            dashIndex = (dashIndex + 1) % dashCount;
            toggleDash(dashIndex);
            dashRemaining = 0.0f;
        }
    }

    @Override
    public void quadTo5(float xc, float yc, float x1, float y1) {
        // Curve layout is current point, control points, end point, filling the first ctrlSize
        // floats.
        float[] buffer = segmentBuffer;
        buffer[0] = curX;
        buffer[1] = curY;
        buffer[2] = xc;
        buffer[3] = yc;
        buffer[4] = x1;
        buffer[5] = y1;

        emitCurve(6);
    }

    @Override
    public void curveTo5(float xc0, float yc0, float xc1, float yc1, float x1, float y1) {
        float[] buffer = segmentBuffer;
        buffer[0] = curX;
        buffer[1] = curY;
        buffer[2] = xc0;
        buffer[3] = yc0;
        buffer[4] = xc1;
        buffer[5] = yc1;
        buffer[6] = x1;
        buffer[7] = y1;

        emitCurve(8);
    }

    @Override
    public void closePath5() {
        // Closing draws the dashed closing line, then a moveTo to the start point restarts the
        // pattern from its initial state.
        lineTo6(moveX, moveY);
        moveTo(moveX, moveY);
    }

    @Override
    public void finish() {
        downstream.finish();
    }

    private void toggleDash(int index) {
        // Every advance toggles, a wrap to index 0 included, so odd-length patterns alternate.
        dashOn = !dashOn;
    }

    private void emitSegment(float[] buffer, int off, int size) {
        // The last two coordinates of the piece are its end point, which becomes the current point
        // whether or not the piece was drawn.
        float nx = buffer[off + size - 4];
        float ny = buffer[off + size - 3];
        if (dashOn) {
            if (pendingMove) {
                forwardMove(curX, curY);
                pendingMove = false;
            }
            forwardSegment(buffer, off, size);
        } else {
            // An off piece only marks that the next on piece needs a fresh moveTo.
            pathOpen = false;
            pendingMove = true;
        }

        curX = nx;
        curY = ny;
    }

    private void forwardMove(float x, float y) {
        downstream.moveTo(x, y);
    }

    private void forwardSegment(float[] buffer, int off, int size) {
        // size selects the downstream call: 4 a line, 6 a quadratic, 8 a cubic; the start point is
        // not passed.
        switch (size) {
            case 6:
                downstream.quadTo5(buffer[off + 0], buffer[off + 1], buffer[off + 2], buffer[off + 3]);
                break;
            case 8:
                downstream.curveTo5(buffer[off + 0], buffer[off + 1], buffer[off + 2], buffer[off + 3],
                        buffer[off + 4], buffer[off + 5]);
                break;
            case 4:
                downstream.lineTo6(buffer[off], buffer[off + 1]);
                break;
        }
    }

    // splits the curve in the buffer at each dash boundary
    private void emitCurve(int ctrlSize) {
        // A curve whose points all coincide is skipped, and the current point stays where it is.
        if (isFlat(segmentBuffer, ctrlSize)) {
            return;
        }

        flattener.init(segmentBuffer, ctrlSize);
        int off = 0;
        float t0 = 0.0f;
        float t, p;
        // Arc length left in the current entry before the next boundary.
        float dashLen = dashes[dashIndex] - dashRemaining;
        // parameterAt returns 1 once the boundary lies beyond the curve's end.
        while ((t = flattener.parameterAt(dashLen)) < 1) {
            // t is 0 when the boundary falls exactly at the curve start, so nothing is split off.
            if (t != 0) {
                // Each split works on what remains after the previous cut, so the global t is
                // rescaled to it: t0 = 0.4 and t = 0.7 give p = 0.5.
                p = (t - t0) / (1 - t0);
                // The piece before the cut is expected at offset 0 and the rest at ctrlSize. The
                // piece is emitted from offset 2 to skip its start point, and later cuts split the
                // rest.
                CurveUtils.splitAt(p, segmentBuffer, off, segmentBuffer, 0, segmentBuffer, ctrlSize,
                        ctrlSize);
                t0 = t;
                emitSegment(segmentBuffer, 2, ctrlSize);
                off = ctrlSize;
            }

            dashIndex = (dashIndex + 1) % dashCount;
            toggleDash(dashIndex);
            dashRemaining = 0.0f;
            dashLen = dashes[dashIndex];
        }

        // The tail after the last boundary is emitted, and its length from lengthStep is added to
        // the entry's used length. Example: curve length 10, {6, 4}, 2 used: cuts at lengths 4 and
        // 8, and a tail of 2 leaves 2 used.
        emitSegment(segmentBuffer, off + 2, ctrlSize);
        dashRemaining += flattener.lengthStep();
        // Reaching the entry's full length at the curve end advances the pattern now.
        if (dashRemaining >= dashes[dashIndex]) {
            dashRemaining = 0.0f;
            dashIndex = (dashIndex + 1) % dashCount;
            toggleDash(dashIndex);
        }

        flattener.reset();
    }

    /**
     * True only when every x equals the previous x and every y the previous y, meaning all points
     * coincide.
     */
    private static boolean isFlat(float[] coords, int size) {
        for (int i = 2; i < size; ++i) {
            if (coords[i] != coords[i - 2]) {
                return false;
            }
        }
        return true;
    }

    // maps arc length along a curve to its parameter by recursive subdivision
    static final class CurveFlattener {

        /**
         * Which half of a split is being walked at each depth; RIGHT means both halves are done
         * there.
         */
        private enum Side {
            LEFT, RIGHT
        }

        /**
         * Control-polygon edge lengths of the current piece, two for a quadratic and three for a
         * cubic.
         */
        private final float[] chordLengths = new float[3];
        /**
         * Cached straightness of the current piece: -1 unknown, 0 curved, 1 straight enough;
         * subdivide resets it.
         */
        private int inflectionState = -1;
        /**
         * Stack of control points, one row per depth 0 to 4; a row below the current depth holds
         * the half still to be visited.
         */
        private final float[][] controlPoints;
        private int pointCount;
        private final Side[] sides;
        /**
         * tPrev to tMin is the parameter span of the current accepted piece, and lengthPrev to
         * lengthAccum is its cumulative arc-length span.
         */
        private float tMin;
        private float lengthAccum;
        private float tPrev;
        private float lengthPrev;
        /**
         * tCurrent is the arc length consumed so far by parameterAt calls; lengthOut is the length
         * the last call consumed.
         */
        private float tCurrent;
        private float lengthOut;
        private int depth;
        private boolean finished;

        private final float[] solveResult = new float[4];

        /**
         * Polynomial coefficients for the current piece; a negative third coefficient means they
         * still need computing.
         */
        private final float[] polyCoeffs = {0, 0, -1, 0};

        CurveFlattener() {
            this.controlPoints = new float[5][8];
            this.sides = new Side[4];

            this.tMin = Float.MAX_VALUE;
            this.lengthAccum = Float.MAX_VALUE;
            this.tCurrent = Float.MIN_VALUE;
            this.depth = Integer.MIN_VALUE;
            this.lengthOut = Float.MAX_VALUE;
            this.finished = true;
        }

        void reset() {
        }

        void init(float[] coords, int size) {
            // Copies eight floats whatever the size, so coords must hold at least eight, then
            // descends to the first accepted piece.
            System.arraycopy(coords, 0, this.controlPoints[0], 0, 8);
            this.pointCount = size;
            this.depth = 0;
            this.tPrev = 0.0f;
            this.lengthPrev = 0.0f;
            this.tMin = 0.0f;
            this.lengthAccum = 0.0f;
            subdivide();
            this.tCurrent = 0.0f;
            // Depth 0 means the whole curve was accepted as one piece, so there is nothing to
            // backtrack to and the flattener is finished.
            if (this.depth > 0) {
                this.sides[0] = Side.LEFT;
                this.finished = false;
            } else {
                this.sides[0] = Side.RIGHT;
                this.finished = true;
            }
            this.lengthOut = 0.0f;
        }

        /**
         * Compares neighbouring polygon edge lengths using the 0.05 factor scaled by one edge, and
         * for cubics all three edges must agree. The answer is cached until the next piece.
         */
        private boolean isStraightEnough(float errorSq) {
            if (this.inflectionState == -1) {
                float a = this.chordLengths[0], b, c;
                b = this.chordLengths[1];
                if (!CurveUtils.withinTolerance(a, b, errorSq * b)) {
                    inflectionState = 0;
                    return false;
                }

                if (this.pointCount == 8) {
                    c = this.chordLengths[2];
                    float tolerance = errorSq * c;
                    if (!CurveUtils.withinTolerance(b, c, tolerance)
                            || !CurveUtils.withinTolerance(a, c, tolerance)) {
                        inflectionState = 0;
                        return false;
                    }
                }

                this.inflectionState = 1;
                return true;
            }

            return this.inflectionState == 1;
        }

        /**
         * Moves initialLen further along the curve and returns the parameter there, or returns 1
         * with the leftover length in lengthOut when the curve ends first.
         */
        float parameterAt(float initialLen) {
            float tNext = this.tCurrent + initialLen;
            // Walks to later pieces until the target length falls inside one.
            while (this.lengthAccum < tNext) {
                if (this.finished) {
                    this.lengthOut = this.lengthAccum - this.tCurrent;
                    return 1.0f;
                }

                this.backtrack();
            }

            this.tCurrent = tNext;
            float p = 0.0f;
            p += chordLengths[0];
            float q = p + chordLengths[1];

            float lengthBound = this.lengthAccum - this.lengthPrev;
            // Fraction of the current piece's length at which the target lies.
            float frac = (tNext - this.lengthPrev) / lengthBound;
            // For a piece that is not straight enough, the length fraction is mapped to a
            // parameter by solving where a Bernstein polynomial equals frac times the total
            // length. Its coefficients are the cumulative polygon lengths 0, p, q and, for cubics,
            // r. With no single root, frac is used unchanged.
            if (!this.isStraightEnough(0.05f)) {
                float[] coefficients = this.polyCoeffs;
                if (coefficients[2] < 0.0f) {
                    if (this.pointCount == 8) {
                        float r = q + chordLengths[2];
                        coefficients[0] = 3.0f * (p - q) + r;
                        coefficients[1] = 3.0f * (q - 2.0f * p);
                        coefficients[2] = 3.0f * p;
                        coefficients[3] = -r;
                    } else if (this.pointCount == 6) {
                        coefficients[0] = 0.0f;
                        coefficients[1] = q - 2.0f * p;
                        coefficients[2] = 2.0f * p;
                        coefficients[3] = -(q);
                    }
                }

                int numSolutions = CurveUtils.solveCubic(coefficients[0], coefficients[1],
                        coefficients[2], frac * coefficients[3], this.solveResult, 0, 0.0f, 1.0f);
                if ((numSolutions == 1) && !Float.isNaN(this.solveResult[0])) {
                    frac = this.solveResult[0];
                }
            }

            // Linear mapping into the piece's parameter span: span 0.25 to 0.5 with frac 0.4 gives
            // 0.35.
            float newT = this.tPrev + (this.tMin - this.tPrev) * frac;
            // A result of 1 or more is clamped and marks the flattener finished.
            if (newT >= 1.0f) {
                newT = 1.0f;
                this.finished = true;
            }

            this.lengthOut = initialLen;

            return newT;
        }

        float lengthStep() {
            return this.lengthOut;
        }

        /**
         * Pops finished depths until it finds one whose left half was walked. It switches that
         * depth to its right half by copying the saved row down one level, then subdivides from
         * there; with nothing left, it sets finished.
         */
        private void backtrack() {
            int i = this.depth;
            Side[] localsides = sides;
            for (--i; localsides[i] == Side.RIGHT; --i) {
                if (i == 0) {
                    this.depth = 0;
                    this.finished = true;
                    return;
                }
            }

            localsides[i] = Side.RIGHT;
            System.arraycopy(controlPoints[i], 0, controlPoints[i + 1], 0, 8);
            this.depth = ++i;
            subdivide();
        }

        private void subdivide() {
            float length = measureChords();
            if (length >= 0.0f) {
                this.tPrev = this.tMin;
                this.lengthPrev = this.lengthAccum;
                // An accepted piece at depth d spans 1 / 2^d of the parameter range: depth 0 gives
                // 16 * 0.0625 = 1, and depth 2 gives 4 * 0.0625 = 0.25.
                this.tMin += (1 << (4 - this.depth)) * 0.0625f;
                this.lengthAccum += length;
                polyCoeffs[2] = -1.0f;
                inflectionState = -1;
                return;
            }

            // Too curved: the curve at this level is split in half, the new level is entered as
            // the left half, and the test runs again.
            CurveUtils.splitInHalf(controlPoints[depth], 0,
                    controlPoints[depth + 1], 0, controlPoints[depth],
                    0, this.pointCount);
            this.sides[depth++] = Side.LEFT;
            this.subdivide();
        }

        // returns -1 while the control polygon is not yet close enough to the chord
        private float measureChords() {
            float[] coords = this.controlPoints[this.depth];
            float length = 0.0f;
            float px = coords[0];
            float py = coords[1];

            for (int i = 2; i < this.pointCount; i += 2) {
                float nx = coords[i];
                float ny = coords[i + 1];
                float dist = CurveUtils.distance(px, py, nx, ny);
                length += dist;
                this.chordLengths[i / 2 - 1] = dist;
                px = nx;
                py = ny;
            }

            float chordLength = CurveUtils.distance(coords[0],
                    coords[1], coords[this.pointCount - 2], coords[this.pointCount - 1]);
            // Polygon length minus end-to-end chord measures how far the piece bends; pieces
            // bending by 0.01 or more are split until depth 4, the deepest the stack holds.
            float error = length - chordLength;
            if (!(error < 0.01f) && this.depth != 4)
                return -1.0f;

            // The length estimate is the mean of polygon and chord: polygon 10.008 and chord 10
            // give 10.004.
            return (length + chordLength) / 2.0f;
        }
    }
}
