package com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RecordRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.converters.typemap.TypeMapping;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.ChildElement;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.CompositeShape;

/**
 * Renders the child records as one layout group, then fills or strokes the collected path.
 */
public class CompositeRenderer extends ElementRenderer {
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
		CompositeShape composite = TypeHelper.cast(node, CompositeShape.class);
		if (composite == null) {
			return;
		}
		// A null or empty child array returns before beginGroup, so nothing is filled or stroked.
		if (composite.getChildren() == null || composite.getChildren().length == 0) {
			return;
		}

		context.getLayout().beginGroup();
		// Dirty is cleared inside the group, and a child that sets it turns the final stroke into
		// a fill. No stroke style is taken from the line outline here.
		context.setDirty(false); // assume no fills

		for (ChildElement child : composite.getChildren()) {
			// over into the callback chain
			RecordRenderer childRenderer = TypeMapping.resolveConverter(child);
			if (childRenderer != null) {
				childRenderer.render(context, child);
			}
		}

		context.getLayout().endGroup();

		if (context.isDirty()) {
			context.getLayout().fillShape();
		} else {
			context.getLayout().strokeShape();
		}
	}
}
