/*
 * Acts as a PathSink that walks each subpath by arc length through a dash pattern and forwards
 * only the pieces in drawing entries to the wrapped sink. The constructor consumes the phase once
 * and saves the entry, drawing state and offset it reaches. Each moveTo restores that state, so
 * every subpath, including one begun by closePath, starts the pattern at the same point. Lines are
 * split directly. Curves go through CurveFlattener, which finds the parameter at each dash
 * boundary, and are cut with CurveMath.subdivideAt. A subpath must begin with moveTo, which sets
 * the points later calls measure from.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.dash;

import com.belvovio.viewer.internal.c.a.ps.internal.curve.CurveMath;
import com.belvovio.viewer.internal.c.a.ps.internal.path.PathSink;

public class DashedPathFlattener implements PathSink {
	/**
	 * Float count of a line piece, which emitSegment and emitPoints use as the line tag; also the
	 * deepest subdivision level behind STEP.
	 */
	static final int POINT_STRIDE = 4;
	/**
	 * Largest gap between polygon length and chord length at which a curve piece counts as flat.
	 */
	static final float EPSILON = 0.01f;
	/**
	 * Parameter span of a depth-4 leaf; a leaf at depth d spans STEP·2^(4−d), so depth 0 covers 0
	 * to 1.
	 */
	static final float STEP = 1f / (1 << 4);

	/**
	 * Smallest remaining dash length at which lineTo still splits, and the slack for a line ending
	 * exactly on a boundary.
	 */
	private final float TOLERANCE = 1e-7f;

	private PathSink sink;

	private float[] dashes;
	private int dashCount;
	/**
	 * Length already used of dashes[dashPos].
	 */
	private float dashOffset;
	/**
	 * dashOn, dashIndex and phaseAdvance hold the state after the phase; moveTo copies them into
	 * gapOn, dashPos and dashOffset.
	 */
	private boolean dashOn;
	private int dashIndex;
	private boolean lastOn;
	/**
	 * Set when the sink needs a moveTo before the next drawn piece: at subpath start and after a
	 * gap.
	 */
	private boolean pendingOff;
	private int dashPos;
	/**
	 * True while the current entry draws.
	 */
	private boolean gapOn;
	private float phaseAdvance;
	private float startX;
	private float startY;
	private float lastX;
	private float lastY;

	/**
	 * Holds 16 floats: subdivideAt puts the left half of a curve of up to 8 floats at 0 and the
	 * right half at len.
	 */
	private final float[] segment;
	private final CurveFlattener curve = new CurveFlattener();

	public DashedPathFlattener(float phase, float[] dashes, PathSink sink) {
		this.sink = sink;

		this.segment = new float[4 + 3 * 4];

		float leftover = phase;
		if (leftover < 0) {
			throw new IllegalArgumentException("phase < 0 !");
		}

		this.dashes = dashes;
		dashCount = this.dashes.length;

		int idx = 0;
		// The pattern starts "on" and every index advance toggles, including a wrap. Odd-length
		// patterns therefore alternate across repeats.
		gapOn = true;
		// Skips the entries the phase covers. Example: phase 5 with dashes {4,4} consumes one
		// entry and leaves offset 1 in the gap at index 1.
		while (leftover >= this.dashes[idx]) {
			leftover -= this.dashes[idx];
			idx = (idx + 1) % dashCount;
			updateGapState(idx);
		}

		phaseAdvance = leftover;
		dashOffset = leftover;

		dashOn = gapOn;
		dashIndex = idx;
		lastOn = true;
		pendingOff = false;
	}

	@Override
	public void moveTo(float x, float y) {
		pendingOff = true;

		dashPos = dashIndex;
		gapOn = dashOn;
		dashOffset = phaseAdvance;

		lastX = startX = x;
		lastY = startY = y;
		lastOn = true;
	}

	@Override
	public void lineTo(float x1, float y1) {
		float dx = x1 - lastX;
		float dy = y1 - lastY;

		float l = dx * dx + dy * dy;

		// A zero, infinite or NaN squared length emits nothing and leaves the last point as it
		// was.
		if (!(l == 0 || Float.isInfinite(l) || Float.isNaN(l))) {
			l = (float) Math.sqrt(l);

			float dx_adjust = dx / l;
			float dy_adjust = dy / l;

			float[] s = segment;
			float[] dashes = this.dashes;
			float dashRem = 0;

			// Splits while the current entry ends before the line. The last test stops once
			// dashRem is too small to change l in float. Example: line (0,0)-(10,0), dashes {4,2},
			// offset 1: (3,0) is drawn, (5,0) is a gap and (9,0) is drawn. The tail then falls in
			// the gap and leaves offset 1.
			while ((dashRem = dashes[dashPos] - dashOffset) < l && (dashRem >= TOLERANCE) && (l - dashRem != l)) {
				float d_x = dx_adjust * dashes[dashPos];
				float d_y = dy_adjust * dashes[dashPos];

				// Both branches put the point dashRem along the unit direction from the last
				// emitted point.
				if (dashOffset == 0) {
					s[0] = lastX + d_x;
					s[1] = lastY + d_y;
				} else {
					float r = dashRem / dashes[dashPos];
					s[0] = lastX + r * d_x;
					s[1] = lastY + r * d_y;
				}

				emitSegment(s, 0, POINT_STRIDE);

				l -= dashRem;
				dashPos = (dashPos + 1) % dashCount;
				updateGapState(dashPos);
				dashOffset = 0;
			}

			s[0] = x1;
			s[1] = y1;
			emitSegment(s, 0, POINT_STRIDE);

			dashOffset += l;
			// If the tail finished the entry within TOLERANCE, the pattern advances now.
			if (Math.abs(l - dashRem) < TOLERANCE) {
				dashOffset = 0;
				dashPos = (dashPos + 1) % dashCount;
				updateGapState(dashPos);
			}
		}
	}

	@Override
	public void quadTo(float x1, float y1, float x2, float y2) {
		// The float count is the start point plus two pairs for a quad (6) or three pairs for a
		// cubic (8).
		final float[] s = segment;
		s[0] = lastX;
		s[1] = lastY;
		s[2] = x1;
		s[3] = y1;
		s[4] = x2;
		s[5] = y2;

		flattenCurve(4 + 2);
	}

	@Override
	public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
		final float[] s = segment;
		s[0] = lastX;
		s[1] = lastY;
		s[2] = x1;
		s[3] = y1;
		s[4] = x2;
		s[5] = y2;
		s[6] = x3;
		s[7] = y3;

		flattenCurve(4 + 2 * 2);
	}

	@Override
	public void closePath() {
		// The sink gets a line back to the start, not a closePath; moveTo then restarts the
		// pattern at the phase.
		lineTo(startX, startY);
		moveTo(startX, startY);
	}

	@Override
	public void pathDone() {
		sink.pathDone();
	}

	private void updateGapState(int idx) {
		gapOn = !gapOn;
	}

	private void emitSegment(float[] s, int from, int len) {
		// The end point is the piece's last coordinate pair.
		float endX = s[from + len - POINT_STRIDE];
		float endY = s[from + len - 3];

		// A drawn piece first sends any pending moveTo at the previous end; a gap only marks one
		// as pending.
		if (gapOn) {
			if (pendingOff) {
				moveSink(lastX, lastY);
				pendingOff = false;
			}

			emitPoints(s, from, len);
		} else {
			lastOn = false;
			pendingOff = true;
		}

		lastX = endX;
		lastY = endY;
	}

	private void flattenCurve(int len) {
		// A curve whose points all coincide is dropped without advancing the pattern.
		if (isDegenerate(segment, len)) {
			return;
		}

		curve.load(segment, len);
		int emit_from = 0;
		float start_t = 0;
		float end_t;
		float remainder = dashes[dashPos] - dashOffset;

		while ((end_t = curve.nextT(remainder)) < 1) {
			// A zero t leaves nothing to emit, so only the pattern advances.
			if (end_t != 0) {
				// Rescales t to the remaining piece spanning start_t to 1. Example: start_t 0.25
				// and end_t 0.5 give 1/3.
				float t = (end_t - start_t) / (1 - start_t);
				// The left half, emitted from offset 2 past its start point, goes to 0; the right
				// half at len is split next.
				CurveMath.subdivideAt(t, segment, emit_from, segment, 0, segment, len, len);
				start_t = end_t;

				emitSegment(segment, 2, len);
				emit_from = len;
			}

			dashPos = (dashPos + 1) % dashCount;
			updateGapState(dashPos);
			dashOffset = 0;

			remainder = dashes[dashPos];
		}

		// The rest of the curve counts toward the current entry, and the pattern advances once
		// that entry is full.
		emitSegment(segment, emit_from + 2, len);
		dashOffset += curve.flattenedLength();

		if (dashOffset >= dashes[dashPos]) {
			dashOffset = 0;
			dashPos = (dashPos + 1) % dashCount;
			updateGapState(dashPos);
		}

		curve.reset();
	}

	private static boolean isDegenerate(float[] s, int len) {
		// Compares each coordinate with the same axis of the previous point, so the result is true
		// only when all points coincide.
		for (int i = 2; i < len; ++i) {
			if (s[i] != s[i - 2]) {
				return false;
			}
		}

		return true;
	}

	private void moveSink(float x0, float y0) {
		sink.moveTo(x0, y0);
	}

	private void emitPoints(float[] s, int from, int len) {
		switch (len) {
			case 4:
				sink.lineTo(s[from], s[from + 1]);
				break;
			case 4 + 2:
				sink.quadTo(s[from + 0], s[from + 1], s[from + 2], s[from + 3]);
				break;
			case 4 + 2 * 2:
				sink.curveTo(s[from + 0], s[from + 1], s[from + 2], s[from + 3], s[from + 4], s[from + 5]);
				break;
			default:
				break;
		}
	}

	/**
	 * Walks the curve as a depth-first, left-to-right tree of halvings. subdivisions[d] holds the
	 * piece at depth d, and sides[d] is LEFT while level d's right sibling is still waiting there.
	 * Leaves are flat pieces or depth-4 pieces; tLow..tStart and lengthLow..lengthAccum bound the
	 * current leaf.
	 */
	static final class CurveFlattener {
		private final float[][] subdivisions;
		private final Side[] sides;

		private int pointCount;

		private float tStart;
		private float lengthAccum;

		private float tLow;
		private float lengthLow;
		private float lastLength;
		private float flattenedLength;

		private int depth;
		private boolean done;

		private final float[] coeffs = new float[3];
		private int rootState = -1;
		private final float[] roots = new float[4];
		private final float[] derivative = new float[] { 0f, 0f, -1f, 0f };

		CurveFlattener() {
			subdivisions = new float[5][4 + 2 * 2];
			sides = new Side[4];
			tStart = Float.MAX_VALUE;
			lengthAccum = Float.MAX_VALUE;
			lastLength = Float.MIN_VALUE;
			depth = Integer.MIN_VALUE;
			flattenedLength = Float.MAX_VALUE;
			done = true;
		}

		void reset() {
		}

		void load(float[] points, int len) {
			// Eight floats are copied whatever len is; pointCount limits what is read.
			System.arraycopy(points, 0, subdivisions[0], 0, 4 + 2 * 2);
			pointCount = len;

			depth = 0;
			tLow = 0f;
			lengthLow = 0f;
			tStart = 0;
			lengthAccum = 0;
			splitSegment();

			lastLength = 0;
			// A depth above 0 means a right sibling waits at level 0; depth 0 means the whole
			// curve is one leaf.
			if (depth > 0) {
				sides[0] = Side.LEFT;
				done = false;
			} else {
				sides[0] = Side.RIGHT;
				done = true;
			}
			flattenedLength = 0;
		}

		// Gets value of t that lies dashRemainder length away from last t.
		float nextT(float dashRemainder) {
			float targetLength = lastLength + dashRemainder;

			// Running out of leaves returns 1, with the length left past the last target.
			while (lengthAccum < targetLength) {
				if (done) {
					flattenedLength = lengthAccum - lastLength;
					return 1;
				}

				subdivide();
			}

			lastLength = targetLength;

			float segmentLength = lengthAccum - lengthLow;
			float segmentTarget = targetLength - lengthLow;
			// Example: leaf lengths 2 to 6 and target 3 give 0.25; with leaf t from 0.5 to 0.75,
			// the adjusted value is 0.5625.
			float segmentT = segmentTarget / segmentLength;

			// For uneven sides, the coefficients form the Bezier whose control values are the
			// cumulative side lengths 0, c0, c1 (and c2). The constant term is segmentT times
			// minus the total. derivative[2] below 0 marks them unbuilt.
			if (!checkRoots(0.05f)) {
				if (derivative[2] < 0) {
					float c0 = 0 + coeffs[0];
					float c1 = c0 + coeffs[1];

					if (pointCount == 4 + 2 * 2) {
						float c2 = c1 + coeffs[2];
						derivative[0] =  c2 + 3 * (c0 - c1);
						derivative[1] =  3 * (c1 - 2 * c0);
						derivative[2] =  3 * c0;
						derivative[3] = -c2;
					} else if (pointCount == 4 + 2) {
						derivative[0] =  0;
						derivative[1] =  c1 - 2 * c0;
						derivative[2] =  2 * c0;
						derivative[3] = -c1;
					}
				}

				// solves the cubic with our segmentT target
				if (CurveMath.solveCubic(derivative[0], derivative[1], derivative[2],
						segmentT * derivative[3], roots, 0, 0f, 1f) == 1
						&& !Float.isNaN(roots[0])) {
					segmentT = roots[0];
				}
				// otherwise the proportional estimate is kept
			}

			float adjusted = segmentT * (tStart - tLow) + tLow;

			if (adjusted >= 1) {
				adjusted = 1;
				done = true;
			}

			flattenedLength = dashRemainder;
			return adjusted;
		}

		float flattenedLength() {
			return flattenedLength;
		}

		private boolean checkRoots(float tolerance) {
			// The result is cached in rootState (−1 unknown, 0 uneven, 1 even) until splitSegment
			// resets it.
			if (rootState == -1) {
				float c0 = coeffs[0];
				float c1 = coeffs[1];

				if (!CurveMath.isWithin(c0, c1, tolerance * c1)) {
					rootState = 0;
					return false;
				}

				if (pointCount == 4 + 2 * 2) {
					float c2 = coeffs[2];

					if (!(CurveMath.isWithin(c1, c2, tolerance * c2) && CurveMath.isWithin(c0, c2, tolerance * c2))) {
						rootState = 0;
						return false;
					}
				}

				rootState = 1;
				return true;
			}

			return rootState == 1;
		}

		private void subdivide() {
			int level = depth;
			Side[] sides = this.sides;

			// Climbs past levels whose right sibling was already taken; reaching level 0 this way
			// ends the walk.
			while (sides[--level] == Side.RIGHT) {
				if (level == 0) {
					depth = 0;
					done = true;

					return;
				}
			}

			sides[level] = Side.RIGHT;

			final float[][] subdivisions = this.subdivisions;
			// The right sibling stored at this level becomes the next piece one level deeper.
			System.arraycopy(subdivisions[level], 0, subdivisions[level + 1], 0, 4 + 2 * 2);

			depth = ++level;
			splitSegment();
		}

		private void splitSegment() {
			float len = segmentLength();
			// coeffs keeps this leaf's sides, since the accepting segmentLength call is always the
			// last one.
			if (len >= 0) {
				tLow = tStart;
				lengthLow = lengthAccum;
				tStart += STEP * (1 << POINT_STRIDE - depth);
				lengthAccum += len;

				// invalidate cached cubic coefficients
				derivative[2] = -1;

				// invalidate root solving
				rootState = -1;

				return;
			}

			// The left half goes one level deeper and the right half overwrites this level; depth
			// 4 always accepts, which ends the recursion.
			CurveMath.subdivide(subdivisions[depth], 0, subdivisions[depth + 1], 0, subdivisions[depth], 0, pointCount);
			sides[depth] = Side.LEFT;

			++depth;

			splitSegment();
		}

		private enum Side {
			LEFT, RIGHT
		}

		private float segmentLength() {
			final float[] s = subdivisions[depth];

			float len = 0;

			float lastX = s[0];
			float lastY = s[1];

			for (int i = 2; i < pointCount; i += 2) {
				float nextX = s[i];
				float nextY = s[i + 1];

				float segment = CurveMath.distance(lastX, lastY, nextX, nextY);
				len += segment;
				coeffs[i / 2 - 1] = segment;

				lastX = nextX;
				lastY = nextY;
			}

			float chordLength = CurveMath.distance(s[0], s[1], s[pointCount - 2],
                    s[pointCount - 1]);

			// Returns the mean of polygon and chord, e.g. 10 and 9.995 give 9.9975; −1 asks for a
			// split.
			if ((len - chordLength < EPSILON) || depth == 4) {
				return (len + chordLength) / 2;
			}

			return -1;
		}
	}
}
