/*
 * Holds a primary and a secondary DrawingContainer plus a ShapeFlags collection on top of the
 * SeriesFormat state. The items collection is created with each instance and only its contents
 * change, while both containers start null until their setters are called.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.arrays2.Delegate;

class ChartAxisHolder extends SeriesFormat
{
	Factory factory;

	private DrawingContainer primaryAxis;
	private DrawingContainer secondaryAxis;
	private ShapeFlags items = new ShapeFlags();

	public final ShapeFlags getItems()
	{
		return items;
	}

	public final DrawingContainer getPrimaryAxis()
	{
		return primaryAxis;
	}

	public final void setPrimaryAxis(DrawingContainer value)
	{
		primaryAxis = value;
	}

	public final DrawingContainer getSecondaryAxis()
	{
		return secondaryAxis;
	}

	public final void setSecondaryAxis(DrawingContainer value)
	{
		secondaryAxis = value;
	}

	/**
	 * Delegate subtype whose implementations turn an element-type byte into a ShapeChild; an
	 * instance is kept in the package-visible factory field.
	 */
	static abstract class Factory extends Delegate
	{
		public abstract ShapeChild createNode(byte elementType);
	}
}
