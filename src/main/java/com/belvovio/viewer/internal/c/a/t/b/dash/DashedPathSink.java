/*
 * Applies a dash pattern to path commands as they stream in and passes only the drawn pieces on to
 * the delegate sink. Lines are cut by walking along their direction. Quadratic and cubic curves
 * are copied into a shared buffer, measured by the nested CurveDasher and split at the parameters
 * where pattern entries end. The current entry, the length already used in it and the drawn/hidden
 * flag carry over from segment to segment. Each moveTo restores the start state computed in the
 * constructor, so every subpath begins at the same phase. A moveTo reaches the delegate only just
 * before the first drawn piece after a gap.
 */
package com.belvovio.viewer.internal.c.a.t.b.dash;

import com.belvovio.viewer.internal.engine.drawing.vector.graphics.bezier.BezierUtils;
import com.belvovio.viewer.internal.rendering.paths2.PathSink;

/**
 * Splits each subpath into dashes and forwards only the visible pieces to the delegate. Entries
 * alternate dash and gap, and the pattern starts with a dash.
 */
public class DashedPathSink implements PathSink
{
	private PathSink delegate;
    private float[] dashArray;
    private int dashCount;
    /**
     * Start index, drawn flag and offset into the entry, all derived from the phase; moveTo copies
     * them back for each subpath.
     */
    private float savedPhase;
    private boolean savedInDash;
    private int savedIndex;
    private boolean firstSegment;
    /**
     * Set while the delegate still needs a moveTo before the next drawn piece; emitSegment clears
     * it when it sends one.
     */
    private boolean pendingMove;
    private int dashIndex;
    private boolean inDash;
    /**
     * Length of the current entry already used; the entry ends when this reaches
     * dashArray[dashIndex].
     */
    private float remaining;
    private float startX;
    private float startY;
    /**
     * Current point on the input path, which is also the start of the next piece handed to
     * emitSegment.
     */
    private float curX;
    private float curY;
    /**
     * Holds the input curve at index 0 and, after a split, its right half at index length; two
     * cubics of 8 values fill all 16 floats.
     */
    private final float[] buffer;
    private final CurveDasher curveDasher = new CurveDasher();

	public DashedPathSink(float phase, float[] dashArray, PathSink delegate) {
		this.delegate = delegate;        
        buffer = new float[16];
		
		// Calculate initial phase
        if (phase < 0) {
            throw new IllegalArgumentException("phase < 0 !");
        }
        this.dashArray = dashArray;
        dashCount = this.dashArray.length;

        int index = 0;
        inDash = true;
        float d;
        // Consumes every whole entry the phase covers and toggles drawn/hidden for each one.
        // Example: phase 5 with [4, 4] uses up the first dash, leaving index 1, inDash false and
        // remaining 1, so drawing starts one unit into the gap.
        while (phase >= (d = this.dashArray[index])) {
            phase -= d;
            index = (index + 1) % dashCount;
            updateDashState(index);
        }
        remaining = phase;
        savedPhase = phase;
        savedInDash = inDash;
        savedIndex = index;
        firstSegment = true;
        pendingMove = false;
	}

	@Override
	public void moveTo(float x, float y) {
		pendingMove = true;
        dashIndex = savedIndex;
        inDash = savedInDash;
        remaining = savedPhase;
        curX = x;
        startX = x;
        curY = y;
        startY = y;
        firstSegment = true;
	}

	@Override
	public void lineTo(float x, float y) {
		float dx = x - curX;
        float dy = y - curY;
        float d2 = dx * dx + dy * dy;
        // A zero-length or non-finite segment is dropped without moving the current point.
        if ((d2 == 0) || Float.isInfinite(d2) || Float.isNaN(d2)) {
            return;
        }
        float len = (float) Math.sqrt(d2);
        float ux = dx / len;
        float uy = dy / len;
        float[] pointArray = buffer;
        float[] dashArray = this.dashArray;
        
        while (true) {
            float curDashRemaining = dashArray[dashIndex] - remaining;

            // The rest of the segment fits in the current entry, so it is sent whole; the entry
            // advances only when the segment ends exactly on the boundary.
            if (len <= curDashRemaining) {
                pointArray[0] = x;
                pointArray[1] = y;
                emitSegment(pointArray, 0, 4);
                remaining += len;

                // it lies on boundary
                if (len == curDashRemaining) {
                    remaining = 0;
                    dashIndex = (dashIndex + 1) % dashCount;
                    updateDashState(dashIndex);
                }
                return;
            }

            // Otherwise the point where the current entry ends is found along the unit direction.
            // Example: with [4, 4], remaining 1 and a line of length 10 from x 0, the cut falls at
            // x 3 (k 0.75). The gap then ends at x 7, and the last 3 units go into the next dash
            // with remaining 3.
            float ax = dashArray[dashIndex] * ux;
            float ay = dashArray[dashIndex] * uy;
            if (remaining == 0) {
                pointArray[0] = curX + ax;
                pointArray[1] = curY + ay;
            } else {
                float k = curDashRemaining / dashArray[dashIndex];
                pointArray[0] = curX + k * ax;
                pointArray[1] = curY + k * ay;
            }
            emitSegment(pointArray, 0, 4);
            len -= curDashRemaining;
            dashIndex = (dashIndex + 1) % dashCount;
            updateDashState(dashIndex);

            remaining = 0;
        }
	}

	@Override
	public void quadTo(float x1, float y1, float x, float y) {
		float[] buffer = this.buffer;
        buffer[0] = curX;
        buffer[1] = curY;
        buffer[2] = x1;
        buffer[3] = y1;
        buffer[4] = x;
        buffer[5] = y;
        flattenCurve(6);
	}

	@Override
	public void curveTo(float x1, float y1, float x2, float y2, float x, float y) {
		float[] buffer = this.buffer;
        buffer[0] = curX;
        buffer[1] = curY;
        buffer[2] = x1;
        buffer[3] = y1;
        buffer[4] = x2;
        buffer[5] = y2;
        buffer[6] = x;
        buffer[7] = y;
        flattenCurve(8);
	}

	@Override
	public void closePath() {
		// The closing edge is dashed like any line, and the following moveTo restarts the pattern;
		// the delegate never receives a closePath, so the dashes stay open pieces.
		lineTo(startX, startY);
        moveTo(startX, startY);
	}

	@Override
	public void end() {
		delegate.end();
	}

    private void updateDashState(int savedIndex) {
        // Every advance toggles, a wrap to index 0 included, so odd-length patterns alternate
        // across repeats.
        inDash = !inDash;
    }

    /**
     * length counts a piece's coordinates including its implied start point, and offset points
     * past that start, so the end point sits at offset + length - 4. A drawn piece goes to the
     * delegate after any pending moveTo to its start; a hidden piece only sets pendingMove. Either
     * way the current point moves to the piece end.
     */
    private void emitSegment(float[] points, int offset, int length) {
        float endX = points[offset + length - 4];
        float endY = points[offset + length - 3];

        if (inDash) {
            if (pendingMove) {
                emitMoveTo(curX, curY);
                pendingMove = false;
            }
            dispatchSegment(points, offset, length);
        } else {
            firstSegment = false;
            pendingMove = true;
        }
        curX = endX;
        curY = endY;
    }

    private void flattenCurve(int length) {
        // isLinear is true only when each point equals the one before it, so a curve collapsed to
        // a single point is dropped like a zero-length line.
        if (isLinear(buffer, length)) {
            return;
        }
        curveDasher.init(buffer, length);
        float freeSpace = dashArray[dashIndex] - remaining;
        int oldIndex = 0;
        float old_t = 0;

        while (true) {
            // t is the parameter on the whole curve at which freeSpace more arc length has been
            // used; a value of 1 or more means the curve ends first.
            float t = curveDasher.solveT(freeSpace);
            if (t >= 1.0f) {
                break;
            }

            // The piece not yet emitted spans [old_t, 1] and sits at oldIndex, so t is rescaled to
            // it: old_t 0.25 and t 0.5 give 1/3. The left half lands at 0 and is emitted from
            // offset 2, and the right half at length becomes the new remainder. A t of 0 puts the
            // boundary at the curve start, so only the entry advances.
            if (t != 0) {
                // we split & emit
                BezierUtils.subdivideAt((t - old_t) / (1 - old_t),
                        buffer, oldIndex,
                        buffer, 0,
                        buffer, length,
                        length);
                old_t = t;
                emitSegment(buffer, 2, length);
                oldIndex = length;
            }

            dashIndex = (dashIndex + 1) % dashCount;
            updateDashState(dashIndex);
            remaining = 0;
            freeSpace = dashArray[dashIndex];
        }

        // we emit part of the curve (from oldIndex to 1).
        emitSegment(buffer, oldIndex + 2, length);
        // getLength gives the arc length past the last boundary. When solveT clamped a result to 1
        // it gives the whole freeSpace instead, and the check below then advances the entry.
        remaining += curveDasher.getLength();

        if (remaining >= dashArray[dashIndex]) {
            // we apparently ended on a boundary
            remaining = 0;
            dashIndex = (dashIndex + 1) % dashCount;
            updateDashState(dashIndex);
        }
        curveDasher.finish();
    }

    private static boolean isLinear(float[] points, int length) {
        for (int i = 2; i < length; i++) {
            if (points[i] != points[i - 2]) {
                return false;
            }
        }
        return true;
    }

    private void emitMoveTo(float x, float y) {
        delegate.moveTo(x, y);
    }

    /**
     * Only the control and end points are sent, because the start is the delegate's current point;
     * lengths other than 4, 6 and 8 are ignored.
     */
    private void dispatchSegment(float[] coords, int offset, int length) {
        switch (length) {
        case 8:
            delegate.curveTo(coords[offset + 0], coords[offset + 1],
                              coords[offset + 2], coords[offset + 3],
                              coords[offset + 4], coords[offset + 5]);
            break;
        case 6:
            delegate.quadTo(coords[offset + 0], coords[offset + 1],
                             coords[offset + 2], coords[offset + 3]);
            break;
        case 4:
            delegate.lineTo(coords[offset], coords[offset + 1]);
            break;
        default:
            break;
        }
    }
    
    
    
    /**
     * We have only one instance of curve dasher which has its internal
     * array to avoid excessive object creation and garbage collections.
     * the usage pattern is as follows:
     * CurveDasher.init; solveT*; CurveDasher.finish
     * The instance handles subdivisions of input curve internally, so the
     * points returned are defined with respect to original. Once the curve
     * is exhausted (we get a solveT() call that returns 1.0f) we should
     * switch to next curve.
     */
    static final class CurveDasher
    {

        /**
         * After a split, level d holds the pending right half of that level, and level depth holds
         * the current leaf.
         */
        private final float[][] stack;  // [1 + maxRecursionLevel][8]
        private int pointCount;    // currentPointCount of curve (6 or 8)

        private static enum Side {
            LEFT, RIGHT
        }
        /**
         * sides[d] records whether the walk took the left or right half at level d, which drives
         * the depth-first order in nextSubdivision.
         */
        private final Side[] sides;

        // The parameter value of last subdivision point
        private float t;

        // The parameter value for start point of current subdivision
        private float tPrev;

        // The curve length up to last subdivision point
        private float len;

        // The curve length at start point of current subdivision
        private float lenPrev;

        // The value we want to find
        private float lenTarget;

        /**
         * Value returned by getLength: the length asked for in the last solveT call, or what was
         * left of the curve when it ran out.
         */
        private float length;

        // index of current subdivision
        private int depth;

        // true when we have exhausted current curve.
        private boolean reachedEnd;

        // These are the pre computed+cached values for current subdivision

        private final float[] lengths = new float[3];
        // flatness of current subdivision: -1 unknown, 0 not flat, 1 flat
        private int flatState = -1;
        private final float[] roots = new float[4];  // no more than 3 needed
        /**
         * Polynomial coefficients for the arc-length solve of the current leaf; a negative
         * coeffs[2] means they are not yet computed, and subdivide resets it to -1 for each new
         * leaf.
         */
        private final float[] coeffs = {0, 0, -1f, 0};

        /**
         * Subdivision depth is capped at 4, so a leaf covers at least 1/16 of the parameter range;
         * init overwrites the values set here.
         */
        CurveDasher() {
            // deterministic max recursion for bezier.
            this.stack = new float[1 + 4][8];
            this.sides = new Side[4];
            this.t = Float.MAX_VALUE;
            this.len = Float.MAX_VALUE;
            this.lenTarget = Float.MIN_VALUE;
            this.depth = Integer.MIN_VALUE;
            this.length = Float.MAX_VALUE;
            reachedEnd = true;
        }

        void finish() {
        }

        /**
         * Always copies 8 values, so a quadratic brings along two unused entries. It then descends
         * to the first leaf; if that leaf is the whole curve (depth 0), the curve already counts
         * as exhausted.
         */
        void init(float[] points, int pointCount) {
            System.arraycopy(points, 0, stack[0], 0, 8);
            this.pointCount = pointCount;

            depth = 0;
            t = tPrev = 0;
            len = lenPrev = 0;
            subdivide();
            lenTarget = 0;

            if (depth > 0) {
                sides[0] = Side.LEFT;
                reachedEnd = false;
            } else {
                sides[0] = Side.RIGHT;
                reachedEnd = true;
            }

            this.length = 0;
        }

        /**
         * Targets are cumulative: each call asks for length more arc length past the previous
         * target. Leaves are walked until their summed length reaches the target; if the curve
         * runs out, the length left past the last target is stored and 1 is returned.
         */
        float solveT(float length) {
            float targetLength = lenTarget + length;

            while (len < targetLength) {
                if (reachedEnd) {
                    this.length = len - lenTarget;
                    return 1.0f;
                }
                nextSubdivision();
            }
            lenTarget = targetLength;

            // Linear interpolation here ...
            float segmentLength = len - lenPrev;
            // Fraction of the leaf by arc length, used as it stands when the leaf is flat.
            float t = (targetLength - lenPrev) / segmentLength;

            if (!checkFlat(0.05f)) {
                // compute solution for cubic

                if (coeffs[2] < 0) {
                    // The leaf's arc length is modelled as a Bézier polynomial in t whose control
                    // values are running sums of the leg lengths (0, ab, abc, acm for a cubic);
                    // solving it equal to the linear fraction of the total refines t. The root is
                    // used only when exactly one lies in [0, 1] and it is not NaN.
                    float acm = 0;
                    acm += lengths[0];
                    float ab = acm;
                    acm += lengths[1];
                    float abc = acm;
                    if (pointCount == 8) {
                        acm += lengths[2];
                        coeffs[0] = 3 * (ab - abc) + acm;
                        coeffs[1] = 3 * (abc - 2 * ab);
                        coeffs[2] = 3 * ab;
                        coeffs[3] = -acm;
                    } else if (pointCount == 6) {
                        coeffs[0] = 0;
                        coeffs[1] = abc - 2 * ab;
                        coeffs[2] = 2 * ab;
                        coeffs[3] = -abc;
                    }
                }

                if (BezierUtils.solveCubicInRange(
                    coeffs[0], coeffs[1], coeffs[2], t * coeffs[3],
                                        roots, 0, 0f, 1f) == 1)
                {
                    if (!Float.isNaN(roots[0])) {
                        t = roots[0];
                    }
                }
            }

            // Maps the leaf-local value to the whole curve: a leaf from 0.25 to 0.3125 with local
            // 0.5 gives 0.28125.
            float result = t * (this.t - tPrev) + tPrev;

            // Rounding can push the result to 1 or more; it is clamped to 1 and the curve is
            // marked exhausted.
            if (result >= 1) {
                result = 1f;
                reachedEnd = true;
            }
            this.length = length;
            return result;
        }

        float getLength() {
            return this.length;
        }

        /**
         * The leaf counts as flat when its leg lengths agree within 5% of a later leg; the check
         * runs once per leaf and is cached in flatState.
         */
        private boolean checkFlat(final float error) {
            if (flatState == -1) {
                // evaluate the curve ...
                float l1 = lengths[0];
                float l2 = lengths[1];
                if (!BezierUtils.within(l1, l2, error * l2)) {
                    flatState = 0;
                    return false;
                }
                if (pointCount == 8) {
                    float l3 = lengths[2];
                    float tolerance = error * l3;
                    if (!BezierUtils.within(l2, l3, tolerance) ||
                        !BezierUtils.within(l1, l3, tolerance))
                    {
                        flatState = 0;
                        return false;
                    }
                }
                flatState = 1;
                return true;
            }
            return flatState == 1;
        }

        /**
         * Backs up from the leaf's parent past levels already in their right half; if level 0 is
         * in its right half too, the curve is done. Otherwise that level switches to right, its
         * stored right half is copied one level down, and subdivide descends into it.
         */
        private void nextSubdivision() {
            int d = depth - 1;
            while (sides[d] == Side.RIGHT) {
                if (d == 0) {
                    depth = 0;
                    reachedEnd = true;
                    return;
                }
                d -= 1;
            }
            sides[d] = Side.RIGHT;
            System.arraycopy(stack[d], 0, stack[d + 1], 0, 8);
            depth = ++d;
            subdivide();
        }

        /**
         * A piece that computeError accepts becomes the new leaf: its parameter span is 1/2^depth
         * (depth 2 adds 4/16 = 0.25) and its estimated length is added to the running total.
         * Otherwise it is halved, with the left half one level down and the right half kept in
         * place, and the left half is tried.
         */
        private void subdivide() {
            float len = computeError();

            if (len >= 0) {
                tPrev = t;
                lenPrev = this.len;
                t += (1 << (4 - depth)) * 1.0f / (1 << 4);
                this.len += len;
                coeffs[2] = -1;
                flatState = -1;
                return;
            }
            // subdivide curve
            BezierUtils.subdivide(stack[depth], 0,
                     stack[depth + 1], 0,
                     stack[depth], 0,
                     pointCount);
            sides[depth] = Side.LEFT;
            depth++;
            subdivide();
        }

        /**
         * Returns an arc-length estimate, the mean of the control polygon and chord lengths, once
         * they differ by less than 0.01 or depth 4 is reached; -1 asks for another split. It also
         * fills lengths for this piece.
         */
        private float computeError() {
            float[] p = stack[depth];
            float lineDist = 0;
            float x0 = p[0];
            float y0 = p[1];

            for (int i = 2; i < pointCount; i += 2) {
                float x1 = p[i];
                float y1 = p[i + 1];
                float segment = BezierUtils.distance(x0, y0, x1, y1);
                lineDist += segment;
                lengths[i / 2 - 1] = segment;
                x0 = x1;
                y0 = y1;
            }

            float chordDist = BezierUtils.distance(
                p[0], p[1], p[pointCount - 2], p[pointCount - 1]);

            if ((lineDist - chordDist) < 0.01f || depth == 4) {
                return (lineDist + chordDist) / 2;
            }
            return -1.0f;
        }
    }
}
