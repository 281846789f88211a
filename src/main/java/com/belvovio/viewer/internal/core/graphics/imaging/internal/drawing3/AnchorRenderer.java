/*
 * Appends one line segment to the layout path, from the graphics state's current offset to an
 * anchored point, then makes that point the new offset, so that successive anchored records chain
 * into a connected polyline.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing4.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.ShapeRenderer;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.AnchoredShape;

public class AnchorRenderer extends RecordRenderer {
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
		AnchoredShape anchored = TypeHelper.cast(node, AnchoredShape.class);
		if (anchored == null) {
			return;
		}

		ShapeRenderer shape = context.getLayout();
		PointF2 point = anchored.getPoint();
		GraphicsState state = shape.getGraphicsState();

		// Relative points are shifted by the current offset first, so an offset of (10,5) and a
		// point of (3,4) give (13,9).
		if (!anchored.isAbsolute()) {
			point.setX(point.getX() + state.getOffset().getX());
			point.setY(point.getY() + state.getOffset().getY());
		}

		// A fixed axis replaces the shifted value with the offset's own value, so with a fixed Y
		// the example becomes (13,5) and the segment is horizontal.
		if (anchored.isFixedY()) {
			point.setY(state.getOffset().getY());
		}

		if (anchored.isFixedX()) {
			point.setX(state.getOffset().getX());
		}

		shape.addLine(state.getOffset(), point);
		// This must come after addLine, because the segment starts at the old offset.
		state.setOffset(point);
	}
}
