package com.belvovio.viewer.internal.c.a.t.b.records4;

/// <summary>
/// Represents two-dimensional point configuration.
/// </summary>
public class Point2D2 extends NibbleRecord
{
	/**
	 * Coordinates are floats with no range check, so NaN and infinities are stored as given.
	 */
	private float x;
	private float y;
	/// <summary>
	/// Initializes from raw style data.
	/// </summary>
	/// <param name="style">The raw data.</param>
	public Point2D2(StyleBase style) {super(style);}
	/// <summary>
	/// Gets coordinate on X-axis.
	/// </summary>
	public final float getX(){ return x;}
/// <summary>
/// Sets coordinate on X-axis.
/// </summary>
public final void setX(float value){ x=(value);}
/// <summary>
/// Gets coordinate on Y-axis.
/// </summary>
public final float getY(){ return y;}
/// <summary>
/// Sets coordinate on Y-axis.
/// </summary>
public final void setY(float value){ y=(value);}
}
