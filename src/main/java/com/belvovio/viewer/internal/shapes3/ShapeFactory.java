/*
 * Builds a Connector from a parsed connector shape. It maps the shape's type code to a connector
 * type and turns the start and end coordinates into a box with flip flags. It then adds the
 * connector to shapes and applies its style. Finally it glues each end to a named shape found in
 * the context, when that shape has a positive painter count.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeFactory
{
	public static Shape5 createConnector(ShapeCollection2 shapes,
			com.belvovio.viewer.internal.c.a.s.c.elements.ConnectorShape2 connectorShape,
			DeserializationContext context)
	{
		int connectorType;
		// Types 1 and 2, and any unknown code, give 98; type 3 gives 96 and type 4 gives 102.
		switch (connectorShape.getType())
		{
			case 1:
			case 2:
				connectorType = 98;
				break;
			case 3:
				connectorType = 96;
				break;
			case 4:
				connectorType = 102;
				break;
			default:
				connectorType = 98;
				break;
		}
		float startX = (float) StringChecks.parseNumber(connectorShape.getStartX());
		float startY = (float) StringChecks.parseNumber(connectorShape.getStartY());
		float x1 = (float) StringChecks.parseNumber(connectorShape.getEndX());
		float y1 = (float) StringChecks.parseNumber(connectorShape.getEndY());

		// height holds the X delta and width the Y delta, and addConnector receives them in that
		// order. A negative delta moves the start to the end and sets a flip: start X 10 and end X
		// 4 give delta -6, start X 4, flipH 1 and size 6.
		float height = x1 - startX;
		float width = y1 - startY;
		int flipH = 0;
		int flipV = 0;
		if (height < 0)
		{
			startX += height;
			flipH = 1;
		}
		if (width < 0)
		{
			startY += width;
			flipV = 1;
		}
		Connector connector = (Connector) shapes
				.addConnector(connectorType, startX, startY,
						com.belvovio.viewer.internal.arrays2.MathUtils.absFloat(height),
						com.belvovio.viewer.internal.arrays2.MathUtils.absFloat(width));
		// The frame is rebuilt only when a flip is needed; it keeps the added box and rotation and
		// adds the flip bytes.
		if (flipH == 1 || flipV == 1)
		{
			Rectangle2 shapeBounds = connector.getShapeFrame();
			connector.setPosition(new ShapeFrame2(shapeBounds.getX(), shapeBounds.getY(),
					shapeBounds.getWidth(), shapeBounds.getHeight(), (byte) flipH, (byte) flipV,
					shapeBounds.getRotationAngle()));
		}
		StyleApplier3.applyConnectorStyle(connector, connectorShape.getStyleName(),
				context);

		// A start shape is glued only when its name is non-empty, it is found in the context map
		// and it has a positive painter count.
		if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(connectorShape.getStartShape())
				&& context.getTextStyles().containsKey(connectorShape.getStartShape()))
		{
			Shape5 st_shape = (Shape5) context.getTextStyles()
					.get_Item(connectorShape.getStartShape());
			if (st_shape.getPainterCount() > 0)
			{
				connector.setStartShape(st_shape);
				long c_glue_point = connectorShape.getStartGluePoint();
				// The glue point is read as unsigned 32-bit and must lie strictly between 0 and
				// the count; otherwise the site is left as it is. Example: count 4 and glue 1 give
				// site 3.
				if ((c_glue_point & 0xffffffffL) > 0
						&& (c_glue_point & 0xffffffffL) < st_shape.getPainterCount())
				{
					// connection site is counted back from the shape's site count
					connector.setStartConnectionSite((st_shape.getPainterCount() & 0xffffffffL)
							- (c_glue_point & 0xffffffffL) & 0xffffffffL);
				}
			}
		}
		// End glue mirrors the start: the same checks and the same count-minus-glue site.
		if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(connectorShape.getEndShape())
				&& context.getTextStyles().containsKey(connectorShape.getEndShape()))
		{
			Shape5 end_shape = (Shape5) context.getTextStyles()
					.get_Item(connectorShape.getEndShape());
			if (end_shape.getPainterCount() > 0)
			{
				connector.setEndShape(end_shape);
				long end_glue_point = connectorShape.getEndGluePoint();
				if ((end_glue_point & 0xffffffffL) > 0
						&& (end_glue_point & 0xffffffffL) < end_shape.getPainterCount())
				{
					connector.setEndConnectionSite((end_shape.getPainterCount() & 0xffffffffL)
							- (end_glue_point & 0xffffffffL) & 0xffffffffL);
				}
			}
		}
		return connector;
	}
}
