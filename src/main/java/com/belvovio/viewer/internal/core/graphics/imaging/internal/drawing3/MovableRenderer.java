package com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.MovableShape;

/**
 * Moves the pen without drawing. The point becomes both the graphics-state offset and the current
 * point.
 */
public class MovableRenderer extends RecordRenderer {
	/**
	 * Render a descendant of this node on the page.
	 *
	 * @param context
	 *            Relevant information to render this record.
	 * @param node
	 *            Layout object for this record.
	 */
	@Override
	protected void renderSelf(RenderContext2 context, TreeNode node) {
		MovableShape movable = TypeHelper.cast(node, MovableShape.class);
		if (movable == null) {
			return;
		}

		PointF2 point = movable.getPoint();

		// A relative point is shifted by the current offset: offset (10, 0) and point (3, 4) give
		// (13, 4). An absolute point is used unchanged.
		if (!movable.isAbsolute()) {
			point.setX(point.getX() + context.getLayout().getGraphicsState().getOffset().getX());
			point.setY(point.getY() + context.getLayout().getGraphicsState().getOffset().getY());
		}

		context.getLayout().getGraphicsState().setOffset(point);
		context.getLayout().setCurrentPoint(point);
	}
}
