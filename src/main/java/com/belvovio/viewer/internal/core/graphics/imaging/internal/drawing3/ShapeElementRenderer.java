/*
 * Renders a shape record's children inside one layout group and then paints the group once. Each
 * child goes to the renderer resolved for its type, and the context's dirty flag, cleared before
 * the children run, decides whether the collected path is filled or only stroked.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.converters.typemap.TypeMapping;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.ChildElement;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.ShapeElement;

public class ShapeElementRenderer extends RecordRenderer {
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
		ShapeElement s = TypeHelper.cast(node, ShapeElement.class);
		if (s == null) {
			return;
		}

		ChildElement[] children = s.getChildren();
		// A null or empty child list draws nothing and opens no group.
		if (children == null || children.length == 0) {
			return;
		}

		context.getLayout().beginGroup();
		// Clearing the flag here keeps a flag left by earlier records from deciding this shape's
		// fill.
		context.setDirty(false); // assume no fills

		for (ChildElement child : children) {
			// over into the callback chain
			RecordRenderer childRenderer = TypeMapping.resolveConverter(child);
			// A child with no resolved renderer is skipped.
			if (childRenderer != null) {
				childRenderer.render(context, child);
			}
		}

		context.getLayout().endGroup();

		if (context.isDirty()) {
			// The outline style is applied only when both the line and its outline exist;
			// otherwise the layout keeps its current stroke style.
			if (context.getLine() != null && context.getLine().getOutline() != null) {
				context.getLayout().setStrokeStyle(context.getLine().getOutline().getStyle());
			}
			context.getLayout().fillShape();
		} else {
			context.getLayout().strokeShape();
		}
	}
}
