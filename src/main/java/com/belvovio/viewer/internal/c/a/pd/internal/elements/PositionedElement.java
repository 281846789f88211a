/*
 * Group element that carries a position, a z-order and an integer id. It has separate x and y
 * doubles as well as a DoublePoint position, and no code here keeps the two in sync.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

public class PositionedElement extends GroupContext
{
	private double x;

	public final double getX()
	{
		return x;
	}

	public final void setX(double value)
	{
		x = value;
	}

	private double y;

	public final double getY()
	{
		return y;
	}

	public final void setY(double value)
	{
		y = value;
	}

	private DoublePoint position = new DoublePoint();

	/**
	 * Returns a duplicate, so changing the returned point does not move this element.
	 */
	public final DoublePoint getPosition()
	{
		return position.duplicate();
	}

	/**
	 * Stores a duplicate, so the caller can keep reusing its point. Passing null fails at the
	 * duplicate call, and the old position is kept.
	 */
	public final void setPosition(DoublePoint value)
	{
		position = value.duplicate();
	}

	private int zOrder;

	public final int getZOrder()
	{
		return zOrder;
	}

	public final void setZOrder(int value)
	{
		zOrder = value;
	}

	private int id;

	public final int getId()
	{
		return id;
	}

	public final void setId(int value)
	{
		id = value;
	}
}
