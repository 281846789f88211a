package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.codepages.MatrixOrder;

class ArcConverter {

	/**
	 * Compute arc angles to decompose arc by angle lower 90 degree.
	 * 
	 * @param startPointOnUnitCircle Start output point on unit circle.
	 * @param endPointOnUnitCircle   End output point on unit circle.
	 * @param largeArcFlag           Large arc flag.
	 * @param sweepFlag              Sweep arc flag.
	 * @param pieceRotationCos       Precomputed cos value for rotate one piece.
	 *                               Piece angle is less than 90 degree.
	 * @param pieceRotationSin       Precomputed sin value for rotate one piece.
	 *                               Piece angle is less than 90 degree.
	 * @param numOfQuadrantPieces    Amount of quadrant pieces. 1 <= N <=4
	 */
	private static void computeArcAngles(FloatPoint startPointOnUnitCircle,
										 FloatPoint endPointOnUnitCircle,
										 boolean largeArcFlag,
										 boolean sweepFlag,
										 float[] pieceRotationCos,
										 float[] pieceRotationSin,
										 int[] numOfQuadrantPieces) {
		// Compute cos angle delta between start and end points.
		pieceRotationCos[0] = startPointOnUnitCircle.getX() * endPointOnUnitCircle.getX() +
				startPointOnUnitCircle.getY() * endPointOnUnitCircle.getY();

		// Compute sin angle delta between start and end points.
		pieceRotationSin[0] = startPointOnUnitCircle.getX() * endPointOnUnitCircle.getY() -
				startPointOnUnitCircle.getY() * endPointOnUnitCircle.getX();

		// By default arc lower than 90 degree, it's 1 quadrant.
		if (pieceRotationCos[0] >= 0.0f) {
			//  Angle between start and end points is lower 90 degree.
			if (!largeArcFlag) {
				// Draw arc through 1 quadrant; the deltas above are the piece rotation.
				numOfQuadrantPieces[0] = 1;
				return;
			} else {
				// largeArcFlag is true. Draw arc through 4 quadrants.
				numOfQuadrantPieces[0] = 4;
			}
		} else {
			// Angle between start and end points is higher 90 degree.
			if (!largeArcFlag) {
				// Draw arc through 2 quadrants.
				numOfQuadrantPieces[0] = 2;
			} else {
				// largeArcFlag is true. Draw arc through 3 quadrants.
				numOfQuadrantPieces[0] = 3;
			}
		}

		// Arc angle.
		float arcAngle = (float) MathOps.atan2(pieceRotationSin[0], pieceRotationCos[0]);
		// Fix angle according to sweepFlag.
		if (sweepFlag) {
			// Positive angle.
			if (arcAngle < 0.0f) {
				arcAngle += 6.2831855f;
			}
		} else {
			// Negative angle.
			if (arcAngle > 0.0f) {
				arcAngle -= 6.2831855f;
			}
		}
		// Divide the arc angle on equal pieces for one quadrant of arc.
		arcAngle /= numOfQuadrantPieces[0];
		// Cache cos and sin.
		pieceRotationCos[0] = (float) MathOps.cos(arcAngle);
		pieceRotationSin[0] = (float) MathOps.sin(arcAngle);
	}

	/**
	 * Compute parameter a for optimal convert arc to cubic bezier.
	 * 
	 * @param cos Cos value delta between two arc points.
	 * @param rad Arc radius.
	 * @return Parameter a.
	 */
	private static float bezierHandleLength(float cos, float rad) {
		float x = rad * rad;

		float xCosSq = (x + cos) / 2.0f;
		if (xCosSq < 0.0f) {
			return 0.0f;
		}

		float xSinSq = x - xCosSq;
		if (xSinSq <= 0.0f) {
			return 0.0f;
		}

		float sinHalf = (float) MathOps.sqrt(xSinSq);
		float cosHalf = (float) MathOps.sqrt(xCosSq);
		if (4.0f * (rad - cosHalf) / 3.0f <= sinHalf * 1e-06f) {
			return 0.0f;
		}

		return 4.0f * (rad - cosHalf) / sinHalf / 3.0f;
	}

	/**
	 * Draw and append arc on current path.
	 * 
	 * @param p1            First arc point.
	 * @param p2            Second arc point.
	 * @param radii         Radii of ellipse.
	 * @param xAxisRotation Rotation of ellipse.
	 * @param largeArcFlag  Large arc flag.
	 * @param sweepFlag     Sweep arc flag.
	 * @param path          Current shape path.
	 */
	static void appendArc(FloatPoint p1, FloatPoint p2, FloatDimension radii, float xAxisRotation,
						  boolean largeArcFlag, boolean sweepFlag, Subpath path) {
		// Compute arc corresponding two points, ellipse radii and rotation.
		int[] nn = {0};
		ItemList<Vector3> points = computeArcPoints(p1.getX(), p1.getY(), radii.getWidth(), radii.getHeight(),
				xAxisRotation, largeArcFlag, sweepFlag, p2.getX(), p2.getY(), nn);
		// Append arc on current shape.
		if (nn[0] == -1) {
			// Just draw line from p1 to p1.
			path.addSegment(new PolyLineSegment2(Vector3.fromPoint(p1), Vector3.fromPoint(p1)));
		} else if (nn[0] == 0) {
			// Just draw line from p1 to p2.
			path.addSegment(new PolyLineSegment2(Vector3.fromPoint(p1), Vector3.fromPoint(p2)));
		} else {
			for (int i = 0; i < points.size(); i += 3) {
				path.addSegment(new BezierSegment(
						i == 0 ? Vector3.fromPoint(p1) : points.get_Item(i - 1),
						points.get_Item(i),
						points.get_Item(i + 1),
						points.get_Item(i + 2)));
			}
		}
	}

	/**
	 * Setup radii value for that ellipse can be draw from p1 to p2.
	 * 
	 * @param a Estimated squad of radius X.
	 * @param b Estimated squad of radius Y.
	 * @param ff Effect value.
	 * @return TRUE if radius can be used. Else false.
	 */
	private static boolean isPositiveDiscriminant(float a, float b, float[] ff) {
		boolean c = ff[0] * ff[0] > a * b;
		if (c && ff[0] < 0.0f) {
			// Negative value.
			ff[0] = 0f;
		}
		return c;
	}

	/**
	 * Compute arc from p1 to p2 points.
	 * 
	 * @param x1            X coordinate of first arc point.
	 * @param y1            Y coordinate of first arc point.
	 * @param r1            Radius X of ellipse of arc.
	 * @param r2            Radius Y of ellipse of arc.
	 * @param xAxisRotation Ellipse rotation.
	 * @param largeArcFlag  Large arc flag.
	 * @param sweepFlag     Sweep arc flag.
	 * @param x2            X coordinate of second arc point.
	 * @param y2            Y coordinate of second arc point.
	 * @param nn Type of arc. 
	 * @return Arc points. ItemList of 3 vectors: control1, control2, base point.
	 */
	private static ItemList<Vector3> computeArcPoints(float x1, float y1, float r1, float r2, float xAxisRotation,
												  boolean largeArcFlag, boolean sweepFlag, float x2, float y2,
												  int[] nn) {
		final float TOO_SMALL = 1.0E-12f;
		boolean radiiScaled = false;
		nn[0] = -1;
		final float dx2 = (x2 - x1) / 2.0f;
		final float dy2 = (y2 - y1) / 2.0f;

		float x1p;
		float y1p;

		float norm = dx2 * dx2 + dy2 * dy2;
		if (norm < TOO_SMALL) {
			return null;
		}
		// Compute rX and rY.
		float[] fRx = { r1 };
		float[] fRy = { r2 };
		boolean badRadii = !(isPositiveDiscriminant(norm, TOO_SMALL, fRx)
				&& isPositiveDiscriminant(norm, TOO_SMALL, fRy));
		r1 = fRx[0];
		r2 = fRy[0];
		if (badRadii) {
			nn[0] = 0;
			return null;
		}
		if (r1 == 0f || r2 == 0f) {
			// If one of the radii is 0 just draw a straight line.
			nn[0] = 0;
			return null;
		}

		// Step 1 : Compute (x1', y1')
		final float rotR = -xAxisRotation * 0.017453292f;
		final float cosAROTR = (float) MathOps.cos(rotR);
		final float sinAROTR = (float) MathOps.sin(rotR);
		{
			final float x = dx2;
			final float y = dy2;
			x1p = x * cosAROTR - y * sinAROTR;
			y1p = x * sinAROTR + y * cosAROTR;
		}

		// Step 2 : Compute (cx1, cy1)
		float prx = x1p / r1;
		float pry = y1p / r2;
		float cx1;
		float cy1;
		{
			float pnorm = prx * prx + pry * pry;

			if (pnorm > 1.0f) {
				// Radii are too small: scale them up and keep the aspect ratio.
				float H = (float) MathOps.sqrt(pnorm);
				r1 = r1 * H;
				r2 = r2 * H;
				cx1 = 0.0f;
				cy1 = 0.0f;
				radiiScaled = true;

				prx /= H;
				pry /= H;
			} else {
				float H = (float) MathOps.sqrt((1.0f - pnorm) / pnorm);
				if (largeArcFlag == sweepFlag) {
					H = -H;
				}
				cx1 = -H * pry;
				cy1 = H * prx;
			}
		}
		final FloatPoint startVector = new FloatPoint(-prx - cx1, -pry - cy1);
		final FloatPoint endVector = new FloatPoint(prx - cx1, pry - cy1);
		Matrix2 transform = new Matrix2(cosAROTR * r1, -sinAROTR * r1,
				sinAROTR * r2, cosAROTR * r2, (x2 + x1) / 2.0f, (y2 + y1) / 2.0f);
		if (!radiiScaled) {
			transform.translate(transform.getM11() * cx1 + transform.getM21() * cy1,
					transform.getM12() * cx1 + transform.getM22() * cy1, MatrixOrder.Append);
		}

		// Step 3 : Compute cosDA and sinDA
		float[] fpix = { 0.0f };
		float[] fpegy = { 0.0f };
		computeArcAngles(startVector.copy(), endVector.copy(), largeArcFlag, sweepFlag, fpix, fpegy, nn);
		float cosDA = fpix[0];
		float sinDA = fpegy[0];
		float aBaseHandle = bezierHandleLength(cosDA, 1f);
		if (!sweepFlag) {
			aBaseHandle = -aBaseHandle;
		}

		float aBaseX = -aBaseHandle * startVector.getY();
		float aBaseY = aBaseHandle * startVector.getX();
		// Step 4 : Compute 1st point
		ItemList<Vector3> arr = new ItemList<Vector3>();
		for (int i = 1; i < nn[0]; i++) {
			// Rotate to next point.
			FloatPoint cc = new FloatPoint(startVector.getX() * cosDA - startVector.getY() * sinDA,
					startVector.getX() * sinDA + startVector.getY() * cosDA);
			float cHandleX = -aBaseHandle * cc.getY();
			float cHandleY = aBaseHandle * cc.getX();

			arr.addItem(transform.transformPoint(new Vector3(startVector.getX() + aBaseX, startVector.getY() + aBaseY)));
			arr.addItem(transform.transformPoint(new Vector3(cc.getX() - cHandleX, cc.getY() - cHandleY)));
			// End point of this quadrant.
			arr.addItem(transform.transformPoint(Vector3.fromPoint(cc)));

			// Another control points.
			cc.copyTo(startVector);
			aBaseX = cHandleX;
			aBaseY = cHandleY;
		}
		final float cHandleX = -aBaseHandle * endVector.getY();
		final float cHandleY = aBaseHandle * endVector.getX();
		// Step 5 : Last quadrant
		arr.addItem(transform.transformPoint(new Vector3(startVector.getX() + aBaseX, startVector.getY() + aBaseY)));
		arr.addItem(transform.transformPoint(new Vector3(endVector.getX() - cHandleX, endVector.getY() - cHandleY)));
		arr.addItem(new Vector3(x2, y2));
		return arr;
	}
}
