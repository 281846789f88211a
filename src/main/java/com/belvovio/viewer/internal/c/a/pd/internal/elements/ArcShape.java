/*
 * Stores the parameters of an arc: a start point x and y, an end point, integer flags, and a start
 * angle and sweep angle. The width, height, pixel bounds and clip id come from ShapeBase. Every
 * accessor here reads or writes its field directly, with no checks, so angles, coordinates and
 * flags are kept exactly as given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

public class ArcShape extends ShapeBase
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

	private double endX;

	public final double getEndX()
	{
		return endX;
	}

	public final void setEndX(double value)
	{
		endX = value;
	}

	private double endY;

	public final double getEndY()
	{
		return endY;
	}

	public final void setEndY(double value)
	{
		endY = value;
	}

	private int flags;

	public final int getFlags()
	{
		return flags;
	}

	public final void setFlags(int value)
	{
		flags = value;
	}

	private double startAngle;

	public final double getStartAngle()
	{
		return startAngle;
	}

	public final void setStartAngle(double value)
	{
		startAngle = value;
	}

	private double sweepAngle;

	public final double getSweepAngle()
	{
		return sweepAngle;
	}

	public final void setSweepAngle(double value)
	{
		sweepAngle = value;
	}
}
