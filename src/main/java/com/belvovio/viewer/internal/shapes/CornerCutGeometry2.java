/*
 * Builds the clip path for a shape with its four corners cut off. The result is an octagon placed
 * at startX, startY, and it takes only its width and height from the bounds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.system.lang.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CornerCutGeometry2 extends ShapeRenderer4 {
	CornerCutGeometry2(DrawingCanvas dr, float fx, float fy, ShapeStyle8 style) {
		super(dr, fx, fy, style);
	}

	@Override
	PathBuilder newClip(RectangleF2 bounds) {
		PathBuilder newPath = new PathBuilder();
		// The cut is the smaller side times the first adjust value divided by 21600, or 0.3 of the
		// smaller side when there are no adjust values. For example, width 200, height 100 and
		// value 5400 give 100 * 0.25 = 25.
		float cut = 0;
		if (this.textItem.geometry.adjustValues.size() > 0) {
			cut = Math.min(bounds.getWidth(), bounds.getHeight()) * (UnitConverter.toSingle(this.textItem.geometry.adjustValues.get(0).getValue()) / 21600.0f);
		} else {
			cut = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.3f;
		}

		// A zero or negative cut falls back to the full rectangle with no corners removed.
		if (cut <= 0) {
			newPath.addRectangle(bounds);
			newPath.closeFigure();
			return newPath;
		}

		// The points go around from the top edge to the right side, the bottom and the left side,
		// two per side, each set in from its corner by the cut.
		PointF2[] pts = new PointF2[8];
		pts[0] = new PointF2(cut + this.startX, this.startY);
		pts[1] = new PointF2(bounds.getWidth() - cut + this.startX, this.startY);
		pts[2] = new PointF2(bounds.getWidth() + this.startX, cut + this.startY);
		pts[3] = new PointF2(bounds.getWidth() + this.startX, bounds.getHeight() - cut + this.startY);
		pts[4] = new PointF2(bounds.getWidth() - cut + this.startX, bounds.getHeight() + this.startY);
		pts[5] = new PointF2(cut + this.startX, bounds.getHeight() + this.startY);
		pts[6] = new PointF2(this.startX, bounds.getHeight() - cut + this.startY);
		pts[7] = new PointF2(this.startX, cut + this.startY);

		newPath.addLine(pts[0], pts[1]);
		newPath.addLine(pts[1], pts[2]);
		newPath.addLine(pts[2], pts[3]);
		newPath.addLine(pts[3], pts[4]);
		newPath.addLine(pts[4], pts[5]);
		newPath.addLine(pts[5], pts[6]);
		newPath.addLine(pts[6], pts[7]);
		newPath.addLine(pts[7], pts[0]);
		newPath.closeFigure();
		return newPath;
	}
}
