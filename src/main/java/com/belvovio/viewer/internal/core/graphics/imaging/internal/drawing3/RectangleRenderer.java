package com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.TextShape;

/**
 * Adds the bounds of a TextShape as a plain rectangle. Other node types add nothing. The text area
 * is set up in renderContent before this runs.
 */
public class RectangleRenderer extends ElementRenderer {
	/**
	 * A callback method for drawing body of the shape.
	 * 
	 * @param context
	 *            Relevant information to render this record.
	 * @param node
	 *            Layout object for this record.
	 */
	@Override
	protected void drawBody(RenderContext2 context, TreeNode node) {
		TextShape textShape = TypeHelper.cast(node, TextShape.class);
		if (textShape == null) {
			return;
		}

		context.getLayout().addRectangle(textShape.getBounds());
	}
}
