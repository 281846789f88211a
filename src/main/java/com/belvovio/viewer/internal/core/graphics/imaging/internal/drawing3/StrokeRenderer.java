package com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.ShapeStroke;

/**
 * Adds a ShapeStroke's stroke to the layout. Other node types add nothing. The text area is set up
 * in renderContent first.
 */
public class StrokeRenderer extends ElementRenderer {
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
		ShapeStroke stroke = TypeHelper.cast(node, ShapeStroke.class);
		if (stroke == null) {
			return;
		}

		context.getLayout().addElement(stroke.getStroke());
	}
}
