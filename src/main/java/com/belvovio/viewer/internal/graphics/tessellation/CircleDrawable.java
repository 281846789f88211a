/*
 * Turns an ArcShape into a flat list of vertices for line drawing. createPoints builds a plane
 * from the start and end points and picks a unit reference axis lying from start toward a point on
 * that plane. It samples CurveGeometry.ellipsePoint from 0 to 360 degrees with the arc radius as
 * both radii. For each pair of neighbouring samples it emits the edge between them and the same
 * edge shifted by end minus start.
 */
package com.belvovio.viewer.internal.graphics.tessellation;

import com.belvovio.viewer.internal.geometry2.CurveGeometry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.ArcShape;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CircleDrawable extends PrimitiveDrawable {

	public CircleDrawable(final ArcShape arc) {
		super(arc);
	}

	@Override
	public ItemList<Vector4> createPoints() {
		ArcShape arc = (ArcShape) this.getPrimitive();
		float[] start = arc.getStartPoint();
		float[] end = arc.getEndPoint();
		float[] plane = CurveGeometry.planeFromPointAndNormal(start, end, start);

		Vector4 normal = new Vector4(plane[0], plane[1], plane[2], 1);
		Vector4 point = new Vector4(start[0], start[1], start[2], 1);
		float majorRadius = arc.getRadius();
		float minorRadius = arc.getRadius();

		float axisX = 0;
		float axisY = 0;
		float axisZ = 0;

		// Takes the plane's intercept on the first axis whose normal component is nonzero; for
		// plane (0, 0, 2, -4) this gives axisZ = 2, the point (0, 0, 2), and if all three
		// components are zero the point stays at the origin.
		if (MathOps.abs(plane[0]) > Float.MIN_VALUE) {
			axisX = -(plane[3] / plane[0]);
		} else if (MathOps.abs(plane[1]) > Float.MIN_VALUE) {
			axisY = -(plane[3] / plane[1]);
		} else if (MathOps.abs(plane[2]) > Float.MIN_VALUE) {
			axisZ = -(plane[3] / plane[2]);
		}

		float length = (float) MathOps.sqrt(
				MathOps.pow(axisX - point.getX(), 2) + MathOps.pow(axisY - point.getY(), 2) + MathOps.pow(axisZ - point.getZ(), 2));

		// When start sits on that intercept, step from start along a direction lying in the plane.
		if (length <= Float.MIN_VALUE) {
			// The step uses a vector perpendicular to the normal, swapping and negating two of its
			// components so the new point stays in the plane.
			if (MathOps.abs(plane[0]) > Float.MIN_VALUE) {
				axisX = start[0] - plane[1];
				axisY = start[1] + plane[0];
				axisZ = start[2];
			} else {
				axisX = start[0];
				axisY = start[1] - plane[2];
				axisZ = start[2] + plane[1];
			}
			length = (float) MathOps.sqrt(
					MathOps.pow(axisX - point.getX(), 2) + MathOps.pow(axisY - point.getY(), 2) + MathOps.pow(axisZ - point.getZ(), 2));
		}

		// Divides the offset from start by its length to get a unit direction.
		Vector4 axis = new Vector4((axisX - point.getX()) / length, (axisY - point.getY()) / length, (axisZ - point.getZ()) / length, 1);
		ItemList<Vector4> arcPoints = new ItemList<Vector4>();

		float startAngle = 0;
		float sweepAngle = 360;

		// The start and sweep angles are fixed at 0 and 360, so this branch always runs.
		if (sweepAngle > startAngle) {

			// roundHalfEven(360) + 1 = 361 gives a step of 360 / 361, so the loop takes about 362
			// samples from 0 upward, and float rounding of the running sum decides whether the
			// last angle reaches 360.
			float step = (sweepAngle - startAngle) / (float) (MathOps.roundHalfEven(sweepAngle - startAngle) + 1.0);

			for (float angle = startAngle; angle <= sweepAngle; angle += step) {
				arcPoints.addItem(CurveGeometry.ellipsePoint(majorRadius, minorRadius, point, axis, normal, angle, 0));
			}
		}

		// Offset from start to end, added to every sample to build the second ring.
		float deltaX = end[0] - start[0];
		float deltaY = end[1] - start[1];
		float deltaZ = end[2] - start[2];

		ItemList<Vector4> lines = new ItemList<Vector4>();

		// Each neighbouring pair adds four vertices: sample i, sample i + 1, then the shifted i +
		// 1 and the shifted i; n samples give 4 × (n − 1) vertices, and fewer than two give an
		// empty list.
		for (int index = 0; index < arcPoints.size() - 1; index++) {
			lines.addItem(arcPoints.get_Item(index));
			lines.addItem(arcPoints.get_Item(index + 1));
			Vector4 secondPoint = new Vector4(arcPoints.get_Item(index).getX() + deltaX, arcPoints.get_Item(index).getY() + deltaY,
					arcPoints.get_Item(index).getZ() + deltaZ, 1);

			lines.addItem(new Vector4(arcPoints.get_Item(index + 1).getX() + deltaX, arcPoints.get_Item(index + 1).getY() + deltaY,
					arcPoints.get_Item(index + 1).getZ() + deltaZ, 1));
			lines.addItem(secondPoint);
		}

		return lines;
	}
}
