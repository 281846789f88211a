package com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.CircleShape;

public class CircleRenderer extends ElementRenderer {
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
		CircleShape c = TypeHelper.cast(node, CircleShape.class);
		if (c == null) {
			return;
		}

		// A zero radius gives sharp corners. Otherwise the corner size is the diameter: radius 4
		// gives 8 by 8.
		if (c.getRadius() == 0.0F) {
			context.getLayout().addRectangle(c.getBounds());
		} else {
			context.getLayout().addRoundedRectangle(c.getBounds(), new SizeF2(c.getRadius() * 2.0F, c.getRadius() * 2.0F));
		}
	}
}
