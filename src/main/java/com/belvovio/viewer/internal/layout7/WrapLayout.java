/*
 * Lays out children in a row that grows leftward from the current extent and is recentred after
 * each addition. measure computes the bounds that layout would produce without changing anything,
 * and createWrapped starts a column layout below the current bottom plus the given offset.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;

final class WrapLayout extends ShapeContainer {
	public WrapLayout(long position) {
		super(position);
	}

	@Override
	public final BoundsRect measure(PathPoint child) {
		float height = Math.max(this.getOffset().getHeight(), child.getHeight());
		float left = this.getOffset().getLeft();
		float right = this.getOffset().getRight();

		// An invisible child widens nothing, and only its height counts. With left 0, right 10,
		// extent 10 and a visible child 4 wide, the width stays 10 and the box starts at -5.
		if (child.isVisible()) {
			left = Math.min(left, this.getExtent() - child.getWidth());
			right = Math.max(right, this.getExtent());
		}

		float width = right - left;
		return new BoundsRect(-width / 2, this.getOffset().getTop(), width, height);
	}

	@Override
	public final void layout(PathPoint child) {
		float height = Math.max(this.getOffset().getHeight(), child.getHeight());
		float left = this.getOffset().getLeft();
		float right = this.getOffset().getRight();

		if (child.isVisible()) {
			left = Math.min(left, this.getExtent() - child.getWidth());
			right = Math.max(right, this.getExtent());
		}

		float width = right - left;
		float center = (left + right) / 2;

		child.setTime(GeometryMath.toPoint(this.getExtent() - child.getWidth(), this.getOffset().getTop()));
		this.getChildren().add(child);
		this.setExtent(this.getExtent() - child.getX());
		this.translate(-center);
		this.setOffset(new BoundsRect(-width / 2, this.getOffset().getTop(), width, height));
	}

	@Override
	public final ShapeContainer createWrapped(boolean wrapped, float offset) {
		return new ColumnFloatLayout(GeometryMath.toPoint(0, this.getOffset().getBottom() + offset));
	}
}
