/*
 * Positions a layout element against an area rectangle and an anchor rectangle, with the rule
 * chosen by getColumnIndex: 3, 2 and 1 each pick their own pair of helpers, and any other value
 * uses the default pair. Each helper returns one coordinate, clamped either at zero or at a limit
 * from the context length minus the element's size. The resulting pair is passed to translate.
 * isFixed switches several helpers between the passed rectangle and the element's own bounds.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;

final class ShapeAlignment extends LayoutElement {
	ShapeAlignment(StyleContext2 context, TableContext table, BoundsRect bounds) {
		super(context, table, bounds);
	}

	@Override
	final void layoutContent(BoundsRect area, BoundsRect anchor) throws Exception {
		float x;
		float y;
		switch (getColumnIndex()) {
		case 3:
			x = alignBottom(area);
			y = alignTop(anchor);
			break;
		case 2:
			x = alignLeft(area);
			y = alignTop(anchor);
			break;
		case 1:
			x = centerHorizontal(anchor);
			y = centerVertical(area);
			break;
		default:
			x = centerHorizontal(anchor);
			y = alignRight(area);
		}

		translate(x, y);
	}

	private float centerHorizontal(BoundsRect bounds) throws Exception {
		// With left 100, width 300 and element width 50, this gives 100 + 150 − 25 = 225.
		return bounds.getLeft() + bounds.getWidth() / 2.0F - getWidth() / 2.0F;
	}

	private float alignTop(BoundsRect bounds) throws Exception {
		float top = bounds.getTop();
		// Centres vertically but never above the top. An 80-high element in a 60-high box at top
		// 10 would give 0, so 10 is used.
		return Math.max(
				top,
				top + (bounds.getHeight() - getHeight())
						/ 2.0F);
	}

	private float alignBottom(BoundsRect bounds) throws Exception {
		// The context length, cast to int, is read as raw float bits rather than converted
		// numerically, and the result is capped at that value minus the element width.
		float limit = Float.intBitsToFloat((int) getContext().getLength())
				- getWidth();
		float edge;
		if (isFixed())
			edge = bounds.getRightEdge();
		else
			edge = getBounds().getRightEdge() - getWidth();

		return Math.min(edge, limit);
	}

	private float alignLeft(BoundsRect bounds) throws Exception {
		float edge;
		if (isFixed())
			edge = bounds.getRight() - getWidth();
		else
			edge = getBounds().getLeft();

		// Negative positions are clamped to 0.
		return Math.max(edge, 0.0F);
	}

	private float centerVertical(BoundsRect bounds) throws Exception {
		float limit = FloatBits.fromBits(getContext().getLength())
				- getHeight();
		float edge;
		if (isFixed())
			edge = bounds.getBottom();
		else
			edge = getBounds().getBottom() - getHeight();

		return Math.min(edge, limit);
	}

	private float alignRight(BoundsRect bounds) throws Exception {
		float edge;
		if (isFixed())
			edge = bounds.getBottomEdge() - getHeight();
		else
			edge = getBounds().getBottomEdge();

		// Negative positions are clamped to 0.
		return Math.max(edge, 0.0F);
	}
}
