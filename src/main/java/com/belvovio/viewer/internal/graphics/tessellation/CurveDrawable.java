/*
 * Tessellates a BoundedShape as a curve. It reads start, middle, end and control points from the
 * first three values of the shape's bounds, clip bounds, margins and padding arrays. A visible
 * shape yields just its two endpoints. Otherwise the output runs start, subdivided points toward
 * middle, middle, subdivided points toward end, then end. subdivide recurses, pushing chord
 * midpoints out from the control point until they sit near the tolerance distance.
 */
package com.belvovio.viewer.internal.graphics.tessellation;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.shapes4.BoundedShape;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CurveDrawable extends PrimitiveDrawable {
	public CurveDrawable(final BoundedShape localPrimitive) {
		super(localPrimitive);
	}

	@Override
	public ItemList<Vector4> createPoints() {
		BoundedShape arc = (BoundedShape) this.getPrimitive();
		Vector4 start = new Vector4(arc.getBounds()[0], arc.getBounds()[1], arc.getBounds()[2], 1);
		Vector4 middle = new Vector4(arc.getClipBounds()[0], arc.getClipBounds()[1], arc.getClipBounds()[2], 1);
		Vector4 end = new Vector4(arc.getMargins()[0], arc.getMargins()[1], arc.getMargins()[2], 1);
		Vector4 control = new Vector4(arc.getPadding()[0], arc.getPadding()[1], arc.getPadding()[2], 1);

		if (arc.isVisible()) {

			ItemList<Vector4> arcPoints = new ItemList<Vector4>();
			arcPoints.addItem(start);
			arcPoints.addItem(end);
			return arcPoints;
		}

		ItemList<Vector4> arcPoints = new ItemList<Vector4>();

		arcPoints.addItem(start);
		arcPoints.addRange(this.subdivide(start, middle, control));
		arcPoints.addItem(middle);
		arcPoints.addRange(this.subdivide(middle, end, control));
		arcPoints.addItem(end);

		return arcPoints;
	}

	final ItemList<Vector4> subdivide(final Vector4 around, final Vector4 middle, final Vector4 arc) {
		// Tolerance is the mean distance of both ends from the control point, so ends at 3 and 5
		// give a target distance of 4.
		final double tolerance = (Vector4.distance(around, arc) + Vector4.distance(middle, arc)) / 2;

		final ItemList<Vector4> arcPoints = new ItemList<Vector4>();

		Vector4 middumpoint = new Vector4(
				(around.getX() + middle.getX()) / 2, 
				(around.getY() + middle.getY()) / 2,
				(around.getZ() + middle.getZ()) / 2, 
				1);

		final double middleLength = MathOps.sqrt(MathOps.pow(arc.getX() - middumpoint.getX(), 2)
				+ MathOps.pow(arc.getY() - middumpoint.getY(), 2) + MathOps.pow(arc.getZ() - middumpoint.getZ(), 2));

		// Stops once the chord midpoint is within one percent of the tolerance distance or beyond
		// it, adding only that midpoint; with tolerance 4, a midpoint at 3.97 gives 0.03 < 0.04
		// and ends the recursion.
		if ((tolerance - middleLength) < (tolerance / 100)) {
			arcPoints.addItem(middumpoint);
			return arcPoints;
		}

		// Moves the midpoint along the ray from the control point out to the tolerance distance;
		// with the control point at the origin, tolerance 4 and midpoint (0, 2, 0) the result is
		// (0, 4, 0).
		final double projectionX = (arc.getX() + (middumpoint.getX() - arc.getX()) * tolerance / middleLength);
		final double projectiony = (arc.getY() + (middumpoint.getY() - arc.getY()) * tolerance / middleLength);
		final double projectionZ = (arc.getZ() + (middumpoint.getZ() - arc.getZ()) * tolerance / middleLength);

		// The first half recurses before the second, so points stay ordered from around toward
		// middle; the projected point is not added itself, only the midpoints that end each
		// branch.
		arcPoints.addRange(this.subdivide(around, new Vector4(projectionX, projectiony, projectionZ, 1), arc));
		arcPoints.addRange(this.subdivide(new Vector4(projectionX, projectiony, projectionZ, 1), middle, arc));

		return arcPoints;
	}
}
