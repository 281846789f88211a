/*
 * Mutable rectangle held as four double edges, all zero until set; setters store values as given,
 * with no check that left ≤ right or top ≤ bottom.
 */
package com.belvovio.viewer.internal.layout7;

final class Bounds
{
	private double left;

	final double getLeft()
	{
		return left;
	}

	final void setLeft(double value)
	{
		left = value;
	}

	private double top;

	final double getTop()
	{
		return top;
	}

	final void setTop(double value)
	{
		top = value;
	}

	private double right;

	final double getRight()
	{
		return right;
	}

	final void setRight(double value)
	{
		right = value;
	}

	private double bottom;

	final double getBottom()
	{
		return bottom;
	}

	final void setBottom(double value)
	{
		bottom = value;
	}
}
