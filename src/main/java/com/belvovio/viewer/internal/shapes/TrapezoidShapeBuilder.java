/*
 * Builds a trapezoid clip path for the shape and narrows the text area to the middle 60 percent of
 * its bounds before the usual text layout runs.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class TrapezoidShapeBuilder extends FrameElement {
	TrapezoidShapeBuilder(DrawingCanvas drawing, float width, float height, ShapeStyle8 fontFamily) {
		super(drawing, width, height, fontFamily);
	}

	@Override
	PathBuilder newClip(RectangleF2 bounds) {
		float x = bounds.getX();
		float y = bounds.getY();
		float w = bounds.getWidth();
		float h = bounds.getHeight();
		PointF2[] points = new PointF2[4];
		// Kinds 1 and 4 put the full-width edge at the top and kinds 2 and 3 put it at the bottom.
		// The other edge spans 20 to 80 percent of the width, so w = 100 gives an edge 60 wide.
		switch (this.textItem.kind) {
		case 1:
		case 4:
			points[0] = new PointF2(x, y);
			points[1] = new PointF2(x + w, y);
			points[2] = new PointF2(x + 0.8F * w, y + h);
			points[3] = new PointF2(x + 0.2F * w, y + h);
			break;
		case 2:
		case 3:
			points[0] = new PointF2(x + bounds.getWidth() * 0.2F, y);
			points[1] = new PointF2(x + w * 0.8F, y);
			points[2] = new PointF2(x + w, y + h);
			points[3] = new PointF2(x, y + h);
		}

		PathBuilder path = new PathBuilder();
		path.addPolygon(points);
		return path;
	}

	@Override
	void layoutText(RectangleF2 textBounds) throws Exception {
		super.layoutText(this.insetBounds(textBounds));
	}

	private RectangleF2 insetBounds(RectangleF2 textBounds) {
		// Removes one fifth from each side, so x 0 with width 100 becomes x 20 with width 60,
		// matching the narrow edge.
		float x = textBounds.getX() + textBounds.getWidth() / 5.0F;
		float y = textBounds.getY();
		float width = 0.6F * textBounds.getWidth();
		float height = textBounds.getHeight();
		return new RectangleF2(x, y, width, height);
	}
}
