package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.render.engine.shapes.graphics.common.util.ListUtils;
import com.belvovio.viewer.internal.pdf.content.BezierSegment;
import com.belvovio.viewer.internal.render.engine.shapes.pdf.content.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.PointPath;

// Converts an elliptical arc given by its endpoints into bezier segments.
class ArcPathUtil {
	/**
	 * Splits the sweep so that no bezier segment spans more than 90 degrees. start and end must
	 * lie on the unit circle, so the dot and cross products are the cosine and sine of the angle
	 * between them.
	 */
	private static void computeArcDirection(PointF2 start, PointF2 end, boolean largeArc, boolean sweep,
			float[] incrCos, float[] incrSin, int[] nSegs) {
		// compute angle to move in each segment
		// find angle between points on unit circle
		incrCos[0] = (float) (start.getX() * end.getX() + start.getY() * end.getY());
		incrSin[0] = (float) (start.getX() * end.getY() - start.getY() * end.getX());

		if (incrCos[0] >= 0) {
			// angle between the points is at most PI/2
			if (!largeArc) {
				// one segment is enough; the dot and cross products are kept as they are
				nSegs[0] = 1;
				return;
			} else {
				// A large arc with a non-negative cosine sweeps at least 270 degrees, so it needs
				// four segments.
				nSegs[0] = 4;
			}
		} else {
			// The small arc is between 90 and 180 degrees and the large arc between 180 and 270
			// degrees.
			nSegs[0] = largeArc ? 3 : 2;
		}

		float incr = (float) (Math.atan2(incrSin[0], incrCos[0]));
		// With sweep the angle is made positive, in [0, 2*PI); without it the angle is made
		// negative.
		if (sweep) {
			if (incr < 0) {
				incr += 2 * (float) Math.PI;
			}
		} else {
			if (incr > 0) {
				incr -= 2 * (float) Math.PI;
			}
		}

		// The cosine and sine returned here are for one segment's angle, not for the whole arc.
		incr /= nSegs[0];
		incrCos[0] = (float) (Math.cos(incr));
		incrSin[0] = (float) (Math.sin(incr));
	}

	// length of the control handles of a segment, 4/3 * tan(phi / 4) for a unit radius,
	// where cosAngle is the cosine of the segment angle phi
	private static float solveArcAngle(float cosAngle, float radius) {
		float rSquared = radius * radius;
		float result = 0;
		// With radius 1 this is cos^2(phi/2). For example, phi of 90 degrees gives a handle of
		// about 0.5523.
		float cosHalfSquared = (rSquared + cosAngle) / 2;
		if (cosHalfSquared < 0)
			return result;

		float sinHalfSquared = rSquared - cosHalfSquared;
		if (sinHalfSquared <= 0)
			return result;
		float sinHalf = (float) Math.sqrt(sinHalfSquared);
		float cosHalf = (float) Math.sqrt(cosHalfSquared);
		float phi;
		// Very small angles give a zero handle instead of dividing by a tiny sine.
		if (4 * (radius - cosHalf) / 3 <= sinHalf * 1e-6f)
			phi = 0; // angle is essentially 0
		else
			phi = 4 * (radius - cosHalf) / sinHalf / 3;

		return phi;
	}

	/**
	 * buildArcPoints returns points in triples: first control, second control, end. Each segment
	 * starts at src or at the end of the previous triple.
	 */
	static void appendArcToPath(PointF2 src, PointF2 dst, TextSize radii, float xAxisRotation, boolean largeArc,
			boolean sweep, PathBuilder pathBuilder) {
		int[] nSegs = { 0 };
		ArrayList ptArray = buildArcPoints(src.getX(), src.getY(), radii.getWidth(), radii.getHeight(), xAxisRotation,
				largeArc, sweep, dst.getX(), dst.getY(), nSegs);

		if (nSegs[0] == -1) {
			// nothing to draw: add a degenerate segment at the start point
			pathBuilder.addSegment(new PointPath(new PointF2[] { src, src }));
		} else if (nSegs[0] == 0) {
			// radius too small or zero, so just join with a straight line
			pathBuilder.addSegment(new PointPath(new PointF2[] { src, dst }));
		} else {
			for (int j = 0; j < ptArray.size(); j += 3) {
				pathBuilder.addSegment(new BezierSegment(j == 0 ? src : ((PointF2) ptArray.get(j - 1)),
						(PointF2) ptArray.get(j), (PointF2) ptArray.get(j + 1), // control points
						(PointF2) ptArray.get(j + 2) // end point
				));
			}
		}
	}

	// true if the radius is not negligible against the squared half distance;
	// a negative radius is then reset to zero
	private static boolean clampRadius(float r, float r2, float[] r1) {
		// The radius counts only if its square exceeds r times r2. For drSquared 1 and r2 1e-12,
		// any radius above 1e-6 passes.
		boolean largeEnough = (r1[0] * r1[0] > r * r2);
		if (largeEnough) {
			if (r1[0] < 0) {
				r1[0] = 0;
			}
		}
		return largeEnough;
	}

	// nSeg[0] receives the number of bezier segments (1 to 4), 0 when the endpoints
	// are to be joined with a straight line and -1 when nothing is to be drawn
	private static ArrayList buildArcPoints(float prevx, float prevy, float r1, float r2, float xAxisRotation,
			boolean largeArc, boolean sweep, float endx, float endy, int[] nSeg) {
		final float A2P_FAIL = -1;
		final float A2P_JOIN = 0;
		// set when the radii had to be scaled up and the centre lies on the chord midpoint
		boolean centred = false;

		float SMALL_NUMBER = 1.0e-12f;

		// suppress the "may not be initialized"
		float cx = 0, cy = 0;

		// mark the out param as invalid, both as a check for consistency
		// and to mark that nothing will be returned when this is set.
		nSeg[0] = (int) (A2P_FAIL);

		// half the vector between the endpoints
		float dx2 = (endx - prevx) / 2;
		float dy2 = (endy - prevy) / 2;

		float drSquared = dx2 * dx2 + dy2 * dy2;
		// Coinciding endpoints return null with nSeg left at -1.
		if (drSquared < SMALL_NUMBER) {
			return null;
		}

		// now see whether the radii are not negligible
		float[] pr1 = { r1 };
		boolean fits1 = clampRadius(drSquared, SMALL_NUMBER, pr1);
		float[] pr2 = { r2 };
		// r2 is checked only when r1 passed. Either failure joins with a line.
		boolean fits2 = fits1 && clampRadius(drSquared, SMALL_NUMBER, pr2);

		r1 = pr1[0];
		r2 = pr2[0];

		if (!fits1 || !fits2) {
			// join the endpoints with a straight line
			nSeg[0] = (int) (A2P_JOIN);
			return null;
		}

		if (r1 == 0 || r2 == 0) {
			// a zero radius: join the endpoints with a straight line
			nSeg[0] = (int) (A2P_JOIN);
			return null;
		}

		// now rotate by -xAxisRotation
		float theta = -xAxisRotation * 0.017453292f;
		float cos_theta = (float) Math.cos(theta);
		float sin_theta = (float) Math.sin(theta);

		float bprime_x = dx2 * cos_theta - dy2 * sin_theta;
		float bprime_y = dx2 * sin_theta + dy2 * cos_theta;
		float s_theta = 0, c_theta = 0, sqr, lamesq;

		float xclieprime = bprime_x;
		float yclieprime = bprime_y;

		// and scale by 1 / r1 and 1 / r2 to reduce to unit circle
		xclieprime /= r1;
		yclieprime /= r2;

		// so we are left with a circle in (xclieprime, yclieprime) coords
		lamesq = xclieprime * xclieprime + yclieprime * yclieprime;

		// The radii are too small to reach both endpoints. Scaling by sqrt(lamesq) makes the chord
		// a diameter: lamesq 4 doubles the radii and halves the scaled point. The centre then
		// stays at the midpoint, because s_theta and c_theta remain 0.
		if (lamesq > 1.0f) {
			// can't find centre of ellipse!
			// scale up both radii by the square root of lamesq
			r1 *= (float) Math.sqrt(lamesq);
			r2 *= (float) Math.sqrt(lamesq);
			xclieprime /= (float) Math.sqrt(lamesq);
			yclieprime /= (float) Math.sqrt(lamesq);
			centred = true;
		} else {
			// distance from the chord midpoint to the centre, relative to the half chord
			sqr = (float) Math.sqrt((1.0f - lamesq) / lamesq);

			// we could pick either centre. We distinguish centres by whether (largeArc ==
			// sweep)

			if (largeArc != sweep) {
				// The centre lies on the perpendicular to the half chord. Its side depends on
				// whether largeArc and sweep differ.
				s_theta = -sqr * yclieprime;
				c_theta = sqr * xclieprime;
			} else {
				s_theta = sqr * yclieprime;
				c_theta = -sqr * xclieprime;
			}
		}

		// offset of the centre from the chord midpoint, in unit circle coordinates
		cx = s_theta;
		cy = c_theta;

		// Maps unit-circle coordinates back to user space, with the origin at the chord midpoint.
		Matrix2 m = new Matrix2(r1 * cos_theta, // m00
				-r1 * sin_theta, // m01
				r2 * sin_theta, // m10
				r2 * cos_theta, // m11
				(endx + prevx) / 2, // dx
				(endy + prevy) / 2); // dy

		// start and end point relative to the centre of the unit circle
		PointF2 ptprime = new PointF2(-xclieprime - cx, -yclieprime - cy);
		// ptprime and ptfinal are unit vectors from the centre, as computeArcDirection requires.
		PointF2 ptfinal = new PointF2(xclieprime - cx, yclieprime - cy);

		// move the centre into place unless it lies on the chord midpoint
		if (!centred)
			m.translate(cx, cy, 1);

		// compute direction of deltas
		float incrCos[] = { 0 };
		float incrSin[] = { 0 };

		computeArcDirection(ptprime, ptfinal, largeArc, sweep, incrCos, incrSin, nSeg);
		float incrCosArray = incrCos[0];
		float incrSinArray = incrSin[0];

		float arclen;
		// The handle length is for one segment's angle, from the per-segment cosine.
		arclen = solveArcAngle(incrCosArray, 1.0f);

		// rotate in the right direction
		if (!sweep)
			arclen = -arclen;

		int i;
		// The tangent at the start is (-y, x) scaled by the handle length, and its sign follows
		// the sweep direction.
		float delta1Array = -arclen * ptprime.getY();
		float delta2Array = arclen * ptprime.getX();

		ArrayList ptArray = new ArrayList();
		// now draw the segments to the final point
		for (i = 1; i < nSeg[0]; i++) {
			// end point for this segment is the previous point rotated
			// by the segment angle
			// recall that rotation is
			// ... x_(i + 1) = x_(i) * cos(angle) - y_(i) * sin(angle)
			// ... y_(i + 1) = x_(i) * sin(angle) + y_(i) * cos(angle)
			PointF2 newpoint = new PointF2(ptprime.getX() * incrCosArray - ptprime.getY() * incrSinArray,
					ptprime.getX() * incrSinArray + ptprime.getY() * incrCosArray);

			// tangent at the new point, scaled by the handle length
			float delta3Array = -arclen * newpoint.getY();
			float delta4Array = arclen * newpoint.getX();

			float control1x = ptprime.getX() + delta1Array;
			float control1y = ptprime.getY() + delta2Array;
			float control2x = newpoint.getX() - delta3Array;
			float control2y = newpoint.getY() - delta4Array;

			PointF2[] pts = new PointF2[] { new PointF2(control1x, control1y),
					new PointF2(control2x, control2y), new PointF2(newpoint.getX(), newpoint.getY()) };
			m.transformPoints(pts);
			ListUtils.add(ptArray, pts[0]);
			ListUtils.add(ptArray, pts[1]);
			ListUtils.add(ptArray, pts[2]);

			// Each segment's end and its tangent become the start of the next segment.
			ptprime = newpoint;
			delta1Array = delta3Array;
			delta2Array = delta4Array;
		}

		// do last segment
		float delta3Array = -arclen * ptfinal.getY();
		float delta4Array = arclen * ptfinal.getX();

		float control1x = ptprime.getX() + delta1Array;
		float control1y = ptprime.getY() + delta2Array;

		float control2x = ptfinal.getX() - delta3Array;
		float control2y = ptfinal.getY() - delta4Array;

		PointF2[] pts = new PointF2[] { new PointF2(control1x, control1y),
				new PointF2(control2x, control2y) };
		m.transformPoints(pts);
		ListUtils.add(ptArray, pts[0]);
		ListUtils.add(ptArray, pts[1]);
		// The exact end point is appended instead of a transformed one, so the arc ends precisely
		// on dst despite float rounding.
		ListUtils.add(ptArray, new PointF2(endx, endy));
		return ptArray;
	}
}
