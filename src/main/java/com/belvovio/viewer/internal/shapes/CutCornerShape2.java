/*
 * Builds the outline of a rectangle with some corners cut off diagonally for a shape element, and
 * lays out the element's text inside a smaller rectangle. createPath reads up to two adjustment
 * values from the element's data links and scales each against the shorter side of the bounds. It
 * then uses element.zOrder to pick which corners to cut. With no data links, a default cut of 16%
 * of the shorter side is used. drawContent recomputes the same adjustments in insetBounds, so the
 * text rectangle shrinks by half of the larger cut on every side.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.formats.core.shapes.platform.system.NumberConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CutCornerShape2 extends ElementRenderer {
	CutCornerShape2(DrawingCanvas canvas, float offsetX, float offsetY, ShapeElement shape) throws Exception {
		super(canvas, offsetX, offsetY, shape);
	}

	/**
	 * Returns a polygon with six points when one cut size applies, eight when both do, or the
	 * plain rectangle when both are zero. Points are listed along the top, right, bottom and left
	 * edges and joined in order, with the last joined back to the first. Where two neighbouring
	 * points lie on the same edge, that corner simply stays square.
	 */
	@Override
	PathBuilder createPath(RectangleF2 bounds) {
		float adj1 = 0;
		float adj2 = 0;
		PathBuilder path = new PathBuilder();
		PointF2[] points = new PointF2[6];
		PointF2[] smallPoints = new PointF2[8];
		if (element.getDataLinks() != null) {
			if (element.getDataLinks().els.size() > 0) {
				// The stored value is a fraction of 100000 applied to the shorter side: for 200 by
				// 100 bounds and a value of 25000, adj1 = 100 * 25000 / 100000 = 25. A missing
				// second value leaves adj2 at 0, which selects the single-cut branch below.
				adj1 = (Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(element.getDataLinks().els.get(0))) / 100000f;
				if (element.getDataLinks().els.size() > 1) {
					adj2 = (Math.min(bounds.getWidth(), bounds.getHeight())
							* NumberConverter.toFloat(element.getDataLinks().els.get(1))) / 100000f;
				}
			}

			if (adj1 != 0 && adj2 == 0) {
				// With only adj1 set, zOrder 1 cuts only the bottom-right corner (its last two
				// points both lie on the left edge). zOrder 3 also cuts the top-left, and 2 and 4
				// both cut the top-right and bottom-left.
				switch (element.zOrder) {
					case 1:
						points[0] = new PointF2(bounds.getX(), bounds.getY());
						points[1] = new PointF2(bounds.getRight(), bounds.getY());
						points[2] = new PointF2(bounds.getRight(), bounds.getBottom() - adj1);
						points[3] = new PointF2(bounds.getRight() - adj1, bounds.getBottom());
						points[4] = new PointF2(bounds.getX(), bounds.getBottom());
						points[5] = new PointF2(bounds.getX(), bounds.getY() + adj1);
						break;

					case 2:
						points[0] = new PointF2(bounds.getX(), bounds.getY());
						points[1] = new PointF2(bounds.getRight() - adj1, bounds.getY());
						points[2] = new PointF2(bounds.getRight(), bounds.getY() + adj1);
						points[3] = new PointF2(bounds.getRight(), bounds.getBottom());
						points[4] = new PointF2(bounds.getX() + adj1, bounds.getBottom());
						points[5] = new PointF2(bounds.getX(), bounds.getBottom() - adj1);
						break;

					case 3:
						points[0] = new PointF2(bounds.getX() + adj1, bounds.getY());
						points[1] = new PointF2(bounds.getRight(), bounds.getY());
						points[2] = new PointF2(bounds.getRight(), bounds.getBottom() - adj1);
						points[3] = new PointF2(bounds.getRight() - adj1, bounds.getBottom());
						points[4] = new PointF2(bounds.getX(), bounds.getBottom());
						points[5] = new PointF2(bounds.getX(), bounds.getY() + adj1);
						break;

					case 4:
						points[0] = new PointF2(bounds.getX(), bounds.getY());
						points[1] = new PointF2(bounds.getRight() - adj1, bounds.getY());
						points[2] = new PointF2(bounds.getRight(), bounds.getY() + adj1);
						points[3] = new PointF2(bounds.getRight(), bounds.getBottom());
						points[4] = new PointF2(bounds.getX() + adj1, bounds.getBottom());
						points[5] = new PointF2(bounds.getX(), bounds.getBottom() - adj1);
						break;
				}
				path.addLine(points[0], points[1]);
				path.addLine(points[1], points[2]);
				path.addLine(points[2], points[3]);
				path.addLine(points[3], points[4]);
				path.addLine(points[4], points[5]);
				path.addLine(points[5], points[0]);
			} else if (adj1 == 0 && adj2 != 0) {
				// With only adj2 set, zOrder 1 and 3 cut the top-right and bottom-left corners,
				// while 2 and 4 cut the top-left and bottom-right.
				switch (element.zOrder) {
					case 1:
						points[0] = new PointF2(bounds.getX(), bounds.getY());
						points[1] = new PointF2(bounds.getRight() - adj2, bounds.getY());
						points[2] = new PointF2(bounds.getRight(), bounds.getY() + adj2);
						points[3] = new PointF2(bounds.getRight(), bounds.getBottom());
						points[4] = new PointF2(bounds.getX() + adj2, bounds.getBottom());
						points[5] = new PointF2(bounds.getX(), bounds.getBottom() - adj2);
						break;

					case 2:
						points[0] = new PointF2(bounds.getX() + adj2, bounds.getY());
						points[1] = new PointF2(bounds.getRight(), bounds.getY());
						points[2] = new PointF2(bounds.getRight(), bounds.getBottom() - adj2);
						points[3] = new PointF2(bounds.getRight() - adj2, bounds.getBottom());
						points[4] = new PointF2(bounds.getX(), bounds.getBottom());
						points[5] = new PointF2(bounds.getX(), bounds.getY() + adj2);
						break;

					case 3:
						points[0] = new PointF2(bounds.getX(), bounds.getY());
						points[1] = new PointF2(bounds.getRight() - adj2, bounds.getY());
						points[2] = new PointF2(bounds.getRight(), bounds.getY() + adj2);
						points[3] = new PointF2(bounds.getRight(), bounds.getBottom());
						points[4] = new PointF2(bounds.getX() + adj2, bounds.getBottom());
						points[5] = new PointF2(bounds.getX(), bounds.getBottom() - adj2);
						break;

					case 4:
						points[0] = new PointF2(bounds.getX() + adj2, bounds.getY());
						points[1] = new PointF2(bounds.getRight(), bounds.getY());
						points[2] = new PointF2(bounds.getRight(), bounds.getBottom() - adj2);
						points[3] = new PointF2(bounds.getRight() - adj2, bounds.getBottom());
						points[4] = new PointF2(bounds.getX(), bounds.getBottom());
						points[5] = new PointF2(bounds.getX(), bounds.getY() + adj2);
						break;
				}
				path.addLine(points[0], points[1]);
				path.addLine(points[1], points[2]);
				path.addLine(points[2], points[3]);
				path.addLine(points[3], points[4]);
				path.addLine(points[4], points[5]);
				path.addLine(points[5], points[0]);
			} else if (adj1 != 0 && adj2 != 0) {
				// With both set, all four corners are cut, one diagonal pair by adj1 and the other
				// by adj2. zOrder 1 and 3 give adj1 to the top-left and bottom-right, while 2 and
				// 4 give it to the top-right and bottom-left.
				switch (element.zOrder) {
					case 1:
						smallPoints[0] = new PointF2(bounds.getX() + adj1, bounds.getY());
						smallPoints[1] = new PointF2(bounds.getRight() - adj2, bounds.getY());
						smallPoints[2] = new PointF2(bounds.getRight(), bounds.getY() + adj2);
						smallPoints[3] = new PointF2(bounds.getRight(), bounds.getBottom() - adj1);
						smallPoints[4] = new PointF2(bounds.getRight() - adj1, bounds.getBottom());
						smallPoints[5] = new PointF2(bounds.getX() + adj2, bounds.getBottom());
						smallPoints[6] = new PointF2(bounds.getX(), bounds.getBottom() - adj2);
						smallPoints[7] = new PointF2(bounds.getX(), bounds.getY() + adj1);
						break;

					case 2:
						smallPoints[0] = new PointF2(bounds.getX() + adj2, bounds.getY());
						smallPoints[1] = new PointF2(bounds.getRight() - adj1, bounds.getY());
						smallPoints[2] = new PointF2(bounds.getRight(), bounds.getY() + adj1);
						smallPoints[3] = new PointF2(bounds.getRight(), bounds.getBottom() - adj2);
						smallPoints[4] = new PointF2(bounds.getRight() - adj2, bounds.getBottom());
						smallPoints[5] = new PointF2(bounds.getX() + adj1, bounds.getBottom());
						smallPoints[6] = new PointF2(bounds.getX(), bounds.getBottom() - adj1);
						smallPoints[7] = new PointF2(bounds.getX(), bounds.getY() + adj2);
						break;

					case 3:
						smallPoints[0] = new PointF2(bounds.getX() + adj1, bounds.getY());
						smallPoints[1] = new PointF2(bounds.getRight() - adj2, bounds.getY());
						smallPoints[2] = new PointF2(bounds.getRight(), bounds.getY() + adj2);
						smallPoints[3] = new PointF2(bounds.getRight(), bounds.getBottom() - adj1);
						smallPoints[4] = new PointF2(bounds.getRight() - adj1, bounds.getBottom());
						smallPoints[5] = new PointF2(bounds.getX() + adj2, bounds.getBottom());
						smallPoints[6] = new PointF2(bounds.getX(), bounds.getBottom() - adj2);
						smallPoints[7] = new PointF2(bounds.getX(), bounds.getY() + adj1);
						break;

					case 4:
						smallPoints[0] = new PointF2(bounds.getX() + adj2, bounds.getY());
						smallPoints[1] = new PointF2(bounds.getRight() - adj1, bounds.getY());
						smallPoints[2] = new PointF2(bounds.getRight(), bounds.getY() + adj1);
						smallPoints[3] = new PointF2(bounds.getRight(), bounds.getBottom() - adj2);
						smallPoints[4] = new PointF2(bounds.getRight() - adj2, bounds.getBottom());
						smallPoints[5] = new PointF2(bounds.getX() + adj1, bounds.getBottom());
						smallPoints[6] = new PointF2(bounds.getX(), bounds.getBottom() - adj1);
						smallPoints[7] = new PointF2(bounds.getX(), bounds.getY() + adj2);
						break;
				}
				path.addLine(smallPoints[0], smallPoints[1]);
				path.addLine(smallPoints[1], smallPoints[2]);
				path.addLine(smallPoints[2], smallPoints[3]);
				path.addLine(smallPoints[3], smallPoints[4]);
				path.addLine(smallPoints[4], smallPoints[5]);
				path.addLine(smallPoints[5], smallPoints[6]);
				path.addLine(smallPoints[6], smallPoints[7]);
				path.addLine(smallPoints[7], smallPoints[0]);
			} else if (adj1 == 0 && adj2 == 0) {
				// Reached when both readings are zero, including when the data link list exists
				// but is empty, so the shape draws as an uncut rectangle.
				path.addRectangle(bounds);
			}
		} else {
			// Without data links the cut is 16% of the shorter side, e.g. 0.16 * 100 = 16 for 200
			// by 100 bounds. zOrder 1 and 3 cut the top-right and bottom-left by that amount, and
			// 2 and 4 cut the top-left and bottom-right.
			float cutout = (Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f);  // Default cutout
			switch (element.zOrder) {
				case 1:
					points[0] = new PointF2(bounds.getX(), bounds.getY());
					points[1] = new PointF2(bounds.getRight() - cutout, bounds.getY());
					points[2] = new PointF2(bounds.getRight(), bounds.getY() + cutout);
					points[3] = new PointF2(bounds.getRight(), bounds.getBottom());
					points[4] = new PointF2(bounds.getX() + cutout, bounds.getBottom());
					points[5] = new PointF2(bounds.getX(), bounds.getBottom() - cutout);
					break;

				case 2:
					points[0] = new PointF2(bounds.getX() + cutout, bounds.getY());
					points[1] = new PointF2(bounds.getRight(), bounds.getY());
					points[2] = new PointF2(bounds.getRight(), bounds.getBottom() - cutout);
					points[3] = new PointF2(bounds.getRight() - cutout, bounds.getBottom());
					points[4] = new PointF2(bounds.getX(), bounds.getBottom());
					points[5] = new PointF2(bounds.getX(), bounds.getY() + cutout);
					break;

				case 3:
					points[0] = new PointF2(bounds.getX(), bounds.getY());
					points[1] = new PointF2(bounds.getRight() - cutout, bounds.getY());
					points[2] = new PointF2(bounds.getRight(), bounds.getY() + cutout);
					points[3] = new PointF2(bounds.getRight(), bounds.getBottom());
					points[4] = new PointF2(bounds.getX() + cutout, bounds.getBottom());
					points[5] = new PointF2(bounds.getX(), bounds.getBottom() - cutout);
					break;

				case 4:
					points[0] = new PointF2(bounds.getX() + cutout, bounds.getY());
					points[1] = new PointF2(bounds.getRight(), bounds.getY());
					points[2] = new PointF2(bounds.getRight(), bounds.getBottom() - cutout);
					points[3] = new PointF2(bounds.getRight() - cutout, bounds.getBottom());
					points[4] = new PointF2(bounds.getX(), bounds.getBottom());
					points[5] = new PointF2(bounds.getX(), bounds.getY() + cutout);
					break;
			}
			path.addLine(points[0], points[1]);
			path.addLine(points[1], points[2]);
			path.addLine(points[2], points[3]);
			path.addLine(points[3], points[4]);
			path.addLine(points[4], points[5]);
			path.addLine(points[5], points[0]);
		}
		path.closeIfOpen();
		return path;
	}

	@Override
	void drawContent() throws Exception {
		// Text is placed in an inset copy of the element's own bounds rather than the bounds given
		// to createPath, so the cut sizes are recomputed from element.getBounds().
		super.drawText(insetBounds(element.getBounds()));
	}

	/**
	 * Repeats createPath's reading of the adjustments, with the same 16% default when there are no
	 * data links. It shrinks the bounds evenly on all sides, so the text area does not depend on
	 * which corners zOrder cuts.
	 */
	private RectangleF2 insetBounds(RectangleF2 bounds) {
		float adj1 = 0;
		float adj2 = 0;
		if (element.getDataLinks() != null) {
			if (element.getDataLinks().els.size() > 0) {
				adj1 = (Math.min(bounds.getWidth(), bounds.getHeight()) * NumberConverter.toFloat(element.getDataLinks().els.get(0))) / 100000f;
				if (element.getDataLinks().els.size() > 1) {
					adj2 = (Math.min(bounds.getWidth(), bounds.getHeight())
							* NumberConverter.toFloat(element.getDataLinks().els.get(1))) / 100000f;
				}
			}
		} else {
			adj1 = (Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16f);  // Default cutout
		}
		// With no positive cut, for example data links present but empty, the same bounds object
		// is returned rather than a copy.
		if (adj1 <= 0 && adj2 <= 0) return bounds;
		// A new rectangle, so the setters below change only the returned value and leave the
		// passed bounds as they are.
		RectangleF2 r = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
		// Holds the larger of the two half-cuts: for adj1 = 25 and adj2 = 50 the cutout is
		// max(12.5, 25) = 25.
		float minAdj = ((adj1 / 2) > (adj2 / 2) ? (adj1 / 2) : (adj2 / 2));
		float cutout = minAdj;

		// Inset the rectangle by the cutout on every side
		r.setX(r.getX() + cutout);
		// Width and height each lose the cutout twice, once for the near side and once for the far
		// side. 200 by 100 bounds with cutout 25 become 150 by 50 at (x + 25, y + 25); the default
		// cut of 16 gives cutout 8 and a 184 by 84 area.
		r.setWidth(r.getWidth() - cutout);
		r.setWidth(r.getWidth() - cutout);
		r.setY(r.getY() + cutout);
		r.setHeight(r.getHeight() - cutout);
		r.setHeight(r.getHeight() - cutout);

		return r;
	}
}
