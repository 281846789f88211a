/*
 * Builds the outline of a block arrow inside a bounding rectangle as one eight-point polygon made
 * of a shaft, a triangular head and a notched tail. One or two adjustment values from the shape
 * geometry can replace the default proportions. The shape's direction puts the head at the right
 * edge for 1 and 2, or at the left edge for 3 and 4.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.common.UnitConverter;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ArrowShapeBuilder extends FrameElement {
	ArrowShapeBuilder(DrawingCanvas canvas, float x, float y, Style style) {
		super(canvas, x, y, style);
	}

	@Override
	PathBuilder createPath(RectangleF2 bounds) {
		float left = bounds.getX();
		float top = bounds.getY();
		float width = bounds.getWidth();
		float height = bounds.getHeight();
		// The default shaft is 14/30 of the height and the default head 7/30 of the width, so a 30
		// by 30 box gets a 14-high shaft and a 7-long head.
		float shaftHeight = height * 0.46666667F;
		float headLength = width * 0.23333333F;
		// Adjustment values use a 21600-unit space. With two values, the first sets the head,
		// measured back from the far edge, and the second sets the shaft, measured from the
		// vertical middle at 10800.
		if (this.shape.geometry.adjustValues.size() == 2) {
			headLength = width * (UnitConverter.convert(Integer.valueOf(21600 - ((LayoutItem) this.shape.geometry.adjustValues.get(0)).getValue())) / 21600.0F);
			shaftHeight = height * UnitConverter.convert(Integer.valueOf(10800 - ((LayoutItem) this.shape.geometry.adjustValues.get(1)).getValue())) / 10800.0F;
		} else if (this.shape.geometry.adjustValues.size() == 1) {
			// With a single value, id 327 marks it as the head adjustment; any other id is taken
			// as the shaft adjustment.
			if (((LayoutItem) this.shape.geometry.adjustValues.get(0)).getId() == 327) {
				headLength = width * (UnitConverter.convert(Integer.valueOf(21600 - ((LayoutItem) this.shape.geometry.adjustValues.get(0)).getValue())) / 21600.0F);
			} else {
				shaftHeight = height * UnitConverter.convert(Integer.valueOf(10800 - ((LayoutItem) this.shape.geometry.adjustValues.get(0)).getValue())) / 10800.0F;
			}
		}

		PathBuilder path = new PathBuilder();
		float shaftInset = (height - shaftHeight) / 2.0F;
		float halfShaft = shaftHeight / 2.0F;
		int direction = this.shape.direction;
		PointF2[] points = new PointF2[8];
		// shaftInset plus halfShaft is half the height, so the ratio is the shaft's share of that
		// half. With the defaults above it is 7/15, and the tail notch goes 7 × 7/15 ≈ 3.27 into
		// the shaft.
		float ratio = halfShaft / (shaftInset + halfShaft);
		float notchDepth;
		switch (direction) {
		case 1:
		case 2:
			notchDepth = headLength * ratio;
			// Points run from the upper tail corner along the shaft to the head's base, out to the
			// tip at mid-height, back along the lower side, and end at the tail notch.
			points[0] = new PointF2(left, top + shaftInset);
			points[1] = new PointF2(left + width - headLength, top + shaftInset);
			points[2] = new PointF2(left + width - headLength, top);
			points[3] = new PointF2(left + width, top + height / 2.0F);
			points[4] = new PointF2(left + width - headLength, top + height);
			points[5] = new PointF2(left + width - headLength, top + height - shaftInset);
			points[6] = new PointF2(left, top + height - shaftInset);
			points[7] = new PointF2(left + notchDepth, top + shaftInset + shaftHeight / 2.0F);
			break;
		case 3:
		case 4:
			notchDepth = headLength * ratio;
			// This mirrors the case above: the tip sits at the left edge and the notched tail at
			// the right.
			points[0] = new PointF2(left + width, top + shaftInset);
			points[1] = new PointF2(left + headLength, top + shaftInset);
			points[2] = new PointF2(left + headLength, top);
			points[3] = new PointF2(left, top + height / 2.0F);
			points[4] = new PointF2(left + headLength, top + height);
			points[5] = new PointF2(left + headLength, top + height - shaftInset);
			points[6] = new PointF2(left + width, top + height - shaftInset);
			points[7] = new PointF2(left + width - notchDepth, top + shaftInset + shaftHeight / 2.0F);
		}

		path.addPolygon(points);
		return path;
	}
}
