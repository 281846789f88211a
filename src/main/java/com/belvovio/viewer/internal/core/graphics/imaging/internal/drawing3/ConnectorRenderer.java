package com.belvovio.viewer.internal.core.graphics.imaging.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layout2.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.path.ShapeConverter;
import com.belvovio.viewer.internal.rendering.page2.TreeNode;
import com.belvovio.viewer.internal.core.graphics.imaging.rendering.page2.style2.shapes.ConnectorShape;

public class ConnectorRenderer extends ElementRenderer {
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
		ConnectorShape connector = TypeHelper.cast(node, ConnectorShape.class);
		if (connector == null) {
			return;
		}

		// The line is always added; arrowheads are drawn only when a start or end effect is set.
		// getTextStyle() is dereferenced without a null check.
		context.getLayout().addLine(connector.getStart(), connector.getEnd());

		if (connector.getTextStyle().getStartEffect() == null && connector.getTextStyle().getEndEffect() == null) {
			return;
		}

		// The start effect is drawn 180 degrees from the end one. If angleBetween returns 30, the
		// end gets 150 and the start -30. The start size uses getMarginLeft and the end size uses
		// getMarginTop.
		float angle = 180.0F - ShapeConverter.angleBetween(connector.getStart(), connector.getEnd());

		// draw starting arrowhead, rotate this way to furl arrow properly
		ShapeConverter.drawShadow(context, angle - 180.0F, connector.getStart(),
				connector.getTextStyle().getStartEffect(), connector.getTextStyle().getMarginLeft());
		ShapeConverter.drawShadow(context, angle, connector.getEnd(), connector.getTextStyle().getEndEffect(),
				connector.getTextStyle().getMarginTop());
	}
}
