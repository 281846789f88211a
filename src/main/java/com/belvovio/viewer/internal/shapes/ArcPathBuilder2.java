/*
 * Builds the clip outline of a four-pointed star inside the given bounds as eight straight
 * segments. Each segment pair runs from one axis end of the ellipse inscribed in the bounds, in to
 * a point on a smaller concentric ellipse at the 45-degree diagonal, and back out to the next axis
 * end. The inner ellipse's height comes from the shape's first adjustment value when there is one,
 * or else from a fixed fraction of the height.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.shapes.platform.system.UnitConverter;

class ArcPathBuilder2 extends FrameElement {
	ArcPathBuilder2(DrawingCanvas drawing, float width, float height, ShapeStyle8 basePath) {
		super(drawing, width, height, basePath);
	}

	@Override
	PathBuilder newClip(RectangleF2 bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float w = bounds.getWidth();
		float h = bounds.getHeight();
		float outlineInset = 0.0F;
		float fillInset;
		if (this.textItem.geometry.adjustments.size() > 0) {
			// The converted first adjustment is divided by 10800 to give a fraction; a converted
			// value of 5400 gives 0.5.
			fillInset = UnitConverter.convert(((ShapeProperty) this.textItem.geometry.adjustments.get(0)).getValue())
					/ 10800.0F;
			outlineInset = h / 2.0F * (1.0F - fillInset);
		} else {
			outlineInset = h / 2.0F * 0.24898148F;
		}

		// Whichever branch ran, this reduces to 2 * outlineInset, the inner ellipse's full height;
		// with h = 100 and no adjustment, outlineInset is 12.449 and fillInset is 24.898.
		fillInset = h - 2.0F * (h / 2.0F - outlineInset);
		// Scales the inner height by w / h so the inner ellipse keeps the bounds' aspect ratio;
		// with w = 200 this gives 49.796.
		float outlineWidth = fillInset * w / h;
		PathBuilder outline = new PathBuilder();
		PointF2[] points3 = new PointF2[3];

		// four arcs, one per quadrant, each bent towards the centre at 45 degrees
		for (int i = 0; i < 4; ++i) {
			// Sine is negated so that 90 degrees maps to the smaller y, the top edge when y grows
			// downward; i = 0 starts at the right end.
			points3[0] = new PointF2((float) (x + w / 2.0F
					+ Math.cos(AngleUtils.toRadians(0 + 90 * i)) * w / 2.0D),
					(float) (y + h / 2.0F
							+ -Math.sin(AngleUtils.toRadians(0 + 90 * i)) * h / 2.0D));
			// With w = 200 and h = 100, the inner vertex for i = 0 sits about 17.6 right of and
			// 8.8 above the centre.
			points3[1] = new PointF2((float) (x + w / 2.0F
					+ Math.cos(AngleUtils.toRadians(45 + 90 * i)) * outlineWidth / 2.0D),
					(float) (y + h / 2.0F
							+ -Math.sin(AngleUtils.toRadians(45 + 90 * i)) * fillInset / 2.0D));
			points3[2] = new PointF2((float) (x + w / 2.0F
					+ Math.cos(AngleUtils.toRadians(90 * (1 + i))) * w / 2.0D),
					(float) (y + h / 2.0F
							+ -Math.sin(AngleUtils.toRadians(90 * (1 + i))) * h / 2.0D));
			outline.addLine(points3[0], points3[1]);
			outline.addLine(points3[1], points3[2]);
		}

		return outline;
	}
}
