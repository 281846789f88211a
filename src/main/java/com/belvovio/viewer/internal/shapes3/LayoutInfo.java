/*
 * Value holder for an anchor point, a top, a width, and left and right insets. The fields are set
 * only in the constructor, and no setter exists.
 */
package com.belvovio.viewer.internal.shapes3;

class LayoutInfo {
	private ChartPoint2 anchor;
	private float top;
	private float width;
	private float leftInset;
	private float rightInset;

	public LayoutInfo(ChartPoint2 _anchor, float _top, float _width, float _leftInset, float _rightInset) {
		anchor = _anchor;
		top = _top;
		width = _width;
		leftInset = _leftInset;
		rightInset = _rightInset;
	}

	public final ChartPoint2 getAnchor() {
		return anchor;
	}

	public final float getTop() {
		return top;
	}

	public final float getWidth() {
		return width;
	}

	public final float getLeftInset() {
		return leftInset;
	}

	public final float getRightInset() {
		return rightInset;
	}
}
