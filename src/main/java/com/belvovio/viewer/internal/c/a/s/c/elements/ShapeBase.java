/*
 * Abstract base for shapes that expose non-visual properties, a transform and graphic data. By
 * default, getExtension returns null and setExtension ignores its value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

public abstract class ShapeBase extends XmlElementBase
{
	public abstract AbstractChartNode2 getNonVisualProps();

	public abstract Transform2D getTransform();

	public abstract GraphicFrame2 getGraphicData();

	public DrawingContainer getExtension()
	{
		return null;
	}

	public void setExtension(DrawingContainer value)
	{
	}
}
