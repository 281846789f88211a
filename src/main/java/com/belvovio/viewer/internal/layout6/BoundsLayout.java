/*
 * Places every text row at one fixed X taken from the origin given at construction, so only the
 * vertical offset changes from row to row.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.shapes4.CompositeNode;

final class BoundsLayout extends LayoutVisitor {

	private final FloatPoint bounds = new FloatPoint();

	public BoundsLayout(FloatPoint origin, LayoutBuilder builder, ViewerContext context, CompositeNode root) {
		super(builder, context, root);
		origin.copyTo(bounds);
	}

	@Override
	protected FloatPoint layoutRow(TextLine line, float offset) {
		// A new point is built on each call, e.g. with origin X 10 and offset 30 the row is placed
		// at (10, 30).
		return new FloatPoint(bounds.getX(), offset);
	}
}
