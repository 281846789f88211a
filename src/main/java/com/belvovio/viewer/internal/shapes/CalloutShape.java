/*
 * Builds the outline of a callout: a rectangular box joined to an arrow whose tip lies on the top
 * or bottom edge, depending on the text item's kind. newClip reads the text item's width and
 * height and turns up to four adjustment values, or fixed default fractions, into insets. All of
 * these are expressed in 21600ths. From the insets it derives the shaft and arrowhead points and
 * adds one eleven-point polygon to a new path. It also stores the box rectangle in bounds, which
 * drawText hands to layoutText, so the text sits in the box rather than over the arrow.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.compat.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CalloutShape extends FrameElement {
	private PathBuilder pathGeometry = null;
	/**
	 * Rectangle handed to layoutText; until newClip replaces it, it starts at (x, y) with the
	 * style's width and height.
	 */
	private RectangleF2 bounds = new RectangleF2();

	CalloutShape(RenderContext6 context, float x, float y, Style style) {
		super(context, x, y, style);
		bounds = new RectangleF2(x, y, style.getBounds().getWidth(), style.getBounds().getHeight());
	}

	@Override
	PathBuilder newClip(RectangleF2 clip) {
		// The clip argument is not read; the outline is placed at the element's own start point
		// and sized from the text item's bounds.
		float startX = this.startX;
		float startY = this.startY;

		float w = textItem.getBounds().getWidth();
		float h = textItem.getBounds().getHeight();

		// The insets stay zero unless a branch below assigns them. Left and right scale with h,
		// top and bottom with w, each as a converted value divided by 21600.
		float leftInset = 0;
		float topInset = 0;
		float rightInset = 0;
		float bottomInset = 0;
		float v = 0;
		float v2 = 0;
		float v3 = 0;
		float v4 = 0;
		float leftOffset = 0;
		float rightOffset = 0;
		float innerY = 0;
		float innerX = 0;
		float innerW = 0;

		// each adjustment item (types 327..330) overrides one of the four default insets
		switch (textItem.layout.items.size()) {
		// A single item replaces only the inset its type names, and the other three keep their
		// defaults; e.g. type 328 with a converted value of 10800 gives topInset = w / 2.
		case 1:

			if (((AdjustValue) textItem.layout.items.get(0)).getType() == 327) {
				leftInset = h * ((float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600);
				topInset = w * 5233f / 21600;
				rightInset = h * 18106f / 21600;
				bottomInset = w * 7905f / 21600;
			} else if (((AdjustValue) textItem.layout.items.get(0)).getType() == 328) {
				leftInset = h * 14294f / 21600;
				topInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600;
				rightInset = h * 18106f / 21600;
				bottomInset = w * 7905f / 21600;
			} else if (((AdjustValue) textItem.layout.items.get(0)).getType() == 329) {
				leftInset = h * 14294f / 21600;
				topInset = w * 5233f / 21600;
				rightInset = h * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600;
				bottomInset = w * 7905f / 21600;
			} else if (((AdjustValue) textItem.layout.items.get(0)).getType() == 330) {
				leftInset = h * 14294f / 21600;
				topInset = w * 5233f / 21600;
				rightInset = h * 18106f / 21600;
				bottomInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600;
			}
			break;
		// Pairs match only with types in ascending order, so a pair such as 328 followed by 327
		// matches no branch and leaves all four insets at zero.
		case 2:
			if (((AdjustValue) textItem.layout.items.get(0)).getType() == 327
					&& ((AdjustValue) textItem.layout.items.get(1)).getType() == 328) {
				leftInset = h * ((float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600);
				topInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(1)).getValue()) / 21600;
				rightInset = h * 18106f / 21600;
				bottomInset = w * 7905f / 21600;
			} else if (((AdjustValue) textItem.layout.items.get(0)).getType() == 327
					&& ((AdjustValue) textItem.layout.items.get(1)).getType() == 329) {
				leftInset = h * ((float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600);
				topInset = w * 5233f / 21600;
				rightInset = h * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(1)).getValue()) / 21600;
				bottomInset = w * 7905f / 21600;
			} else if (((AdjustValue) textItem.layout.items.get(0)).getType() == 327
					&& ((AdjustValue) textItem.layout.items.get(1)).getType() == 330) {
				leftInset = h * ((float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600);
				topInset = w * 5233f / 21600;
				rightInset = h * 18106f / 21600;
				bottomInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(1)).getValue()) / 21600;
			} else if (((AdjustValue) textItem.layout.items.get(0)).getType() == 328
					&& ((AdjustValue) textItem.layout.items.get(1)).getType() == 329) {
				leftInset = h * 14294f / 21600;
				topInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600;
				rightInset = h * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(1)).getValue()) / 21600;
				bottomInset = w * 7905f / 21600;
			} else if (((AdjustValue) textItem.layout.items.get(0)).getType() == 328
					&& ((AdjustValue) textItem.layout.items.get(1)).getType() == 330) {
				leftInset = h * 14294f / 21600;
				topInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600;
				rightInset = h * 18106f / 21600;
				bottomInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(1)).getValue()) / 21600;
			} else if (((AdjustValue) textItem.layout.items.get(0)).getType() == 329
					&& ((AdjustValue) textItem.layout.items.get(1)).getType() == 330) {
				leftInset = h * 14294f / 21600;
				topInset = w * 5233f / 21600;
				rightInset = h * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600;
				bottomInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(1)).getValue()) / 21600;
			}
			break;
		// Three items likewise match only in ascending type order, with one of the four types
		// absent.
		case 3:
			if (((AdjustValue) textItem.layout.items.get(0)).getType() == 327
					&& ((AdjustValue) textItem.layout.items.get(1)).getType() == 328
					&& ((AdjustValue) textItem.layout.items.get(2)).getType() == 329) {
				leftInset = h * ((float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600);
				topInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(1)).getValue()) / 21600;
				rightInset = h * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(2)).getValue()) / 21600;
				bottomInset = w * 7905f / 21600;
			} else if (((AdjustValue) textItem.layout.items.get(0)).getType() == 327
					&& ((AdjustValue) textItem.layout.items.get(1)).getType() == 328
					&& ((AdjustValue) textItem.layout.items.get(2)).getType() == 330) {
				leftInset = h * ((float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600);
				topInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(1)).getValue()) / 21600;
				rightInset = h * 18106f / 21600;
				bottomInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(2)).getValue()) / 21600;
			} else if (((AdjustValue) textItem.layout.items.get(0)).getType() == 327
					&& ((AdjustValue) textItem.layout.items.get(1)).getType() == 329
					&& ((AdjustValue) textItem.layout.items.get(2)).getType() == 330) {
				leftInset = h * ((float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600);
				topInset = w * 5233f / 21600;
				rightInset = h * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(1)).getValue()) / 21600;
				bottomInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(2)).getValue()) / 21600;
			} else if (((AdjustValue) textItem.layout.items.get(0)).getType() == 328
					&& ((AdjustValue) textItem.layout.items.get(1)).getType() == 329
					&& ((AdjustValue) textItem.layout.items.get(2)).getType() == 330) {
				leftInset = h * 14294f / 21600;
				topInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600;
				rightInset = h * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(1)).getValue()) / 21600;
				bottomInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(2)).getValue()) / 21600;
			}
			break;
		// With four items the types are not checked; position alone decides, with items 0 to 3
		// giving left, top, right and bottom.
		case 4:
			leftInset = h * ((float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(0)).getValue()) / 21600);
			topInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(1)).getValue()) / 21600;
			rightInset = h * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(2)).getValue()) / 21600;
			bottomInset = w * (float) UnitConverter.convert(((AdjustValue) textItem.layout.items.get(3)).getValue()) / 21600;
			break;
		// No items, or more than four, use the default fractions; e.g. w = h = 216 gives left
		// 142.94, top 52.33, right 181.06 and bottom 79.05.
		default:
			leftInset = h * 14294f / 21600;
			topInset = w * 5233f / 21600;
			rightInset = h * 18106f / 21600;
			bottomInset = w * 7905f / 21600;
		}

		// These fold back to the insets: v equals rightInset, innerW equals topInset and innerX
		// equals bottomInset, while v2 = h - rightInset. With the defaults above, v4 = 57.9, v2 =
		// 34.94, innerX = 79.05 and innerW = 52.33.
		v4 = w - (2f * bottomInset);
		v3 = (w / 2f) - (topInset);
		v2 = h - (rightInset);
		v = h - v2;
		innerW = (w / 2f) - (v3);
		innerX = (w / 2f) - (v4 / 2f);

		// The eleven points trace the box across the full width, leftInset tall, then the shaft
		// from innerX to w - innerX, then the head widening from innerW to w - innerW before the
		// tip at mid-width.
		PointF2[] pts = new PointF2[11];
		PathBuilder path = new PathBuilder();

		// Only kinds 1 to 4 fill the points; the bounds step below reads pts[0], so it depends on
		// one of these kinds.
		switch (textItem.kind) {
		// Kinds 2 and 3 put the box along the bottom edge and the tip at the top. With the
		// defaults the box runs from y 73.06 to 216, the head base sits at y 34.94 and the tip at
		// y 0.
		case 2:
		case 3:
			pts[0] = new PointF2(startX, (startY + h) - leftInset);
			pts[1] = new PointF2(startX + innerX, (startY + h) - leftInset);
			pts[2] = new PointF2(startX + innerX, startY + v2);
			pts[3] = new PointF2(startX + innerW, startY + v2);
			pts[4] = new PointF2(startX + w / 2f, startY);
			pts[5] = new PointF2(startX + w - innerW, startY + v2);
			pts[6] = new PointF2(startX + w - innerX, startY + v2);
			pts[7] = new PointF2(startX + w - innerX, (startY + h) - leftInset);
			pts[8] = new PointF2(startX + w, (startY + h) - leftInset);
			pts[9] = new PointF2(startX + w, startY + h);
			pts[10] = new PointF2(startX, startY + h);
			break;
		// Kinds 1 and 4 mirror this, with the box along the top from 0 to leftInset, the shaft
		// running down to y = v and the tip on the bottom edge. The defaults give a box from 0 to
		// 142.94 and a head base at 181.06.
		case 1:
		case 4:
			pts[0] = new PointF2(startX, startY);
			pts[1] = new PointF2(startX, startY + leftInset);
			pts[2] = new PointF2(startX + innerX, startY + leftInset);
			pts[3] = new PointF2(startX + innerX, startY + v);
			pts[4] = new PointF2(startX + innerW, startY + v);
			pts[5] = new PointF2(startX + w / 2f, startY + h);
			pts[6] = new PointF2(startX + w - innerW, startY + v);
			pts[7] = new PointF2(startX + w - innerX, startY + v);
			pts[8] = new PointF2(startX + w - innerX, startY + leftInset);
			pts[9] = new PointF2(startX + w, startY + leftInset);
			pts[10] = new PointF2(startX + w, startY);
			break;
		}
		// In both layouts pts[0] is the box's top-left corner, so bounds becomes just the box, w
		// wide and leftInset tall.
		bounds = new RectangleF2(pts[0].getX(), pts[0].getY(), w, leftInset);
		path.addPolygon(pts);
		return path;
	}

	@Override
	void drawText() throws Exception {
		// Text lands in the box only if newClip has already replaced bounds; otherwise the
		// constructor's rectangle is used.
		super.layoutText(bounds);
	}
}
