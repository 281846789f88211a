package com.belvovio.viewer.internal.drawing.style;

import java.text.MessageFormat;

/**
 * PointF2 stands for a point in 2D space.
 */
public final class PointF2
{
	/**
	 * Gets or sets the x.
	 * 
	 * @return The x.
	 */
	private float x;

	/**
	 * PointF2 is mutable, so changing x or y after the point is stored in a hash-based collection
	 * changes its hash code.
	 */
	public float getX()
	{
		return x;
	}

	/**
	 * Sets the x.
	 * 
	 * @param x
	 *            The x.
	 */
	public void setX(float x)
	{
		this.x = x;
	}

	/**
	 * Gets or sets the y.
	 * 
	 * @return The y.
	 */
	private float y;

	public float getY()
	{
		return y;
	}

	/**
	 * Sets the y.
	 * 
	 * @param y
	 *            The y.
	 */
	public void setY(float y)
	{
		this.y = y;
	}

	/**
	 * Gets the empty.
	 * 
	 * @return The empty.
	 */
	public static PointF2 empty()
	{
		// A new instance per call, because PointF2 has setters and a shared instance could be
		// changed by any caller.
		return new PointF2(0, 0);
	}

	/**
	 * Initializes a new instance of the {@link PointF2} class.
	 */
	public PointF2()
	{
		this.x = 0;
		this.y = 0;
	}

	/**
	 * Initializes a new instance of the {@link PointF2} class.
	 * 
	 * @param x
	 *            The x.
	 * @param y
	 *            The y.
	 */
	public PointF2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * Initializes a new instance of the {@link PointF2} class.
	 * 
	 * @param x
	 *            The x.
	 * @param y
	 *            The y.
	 */
	public PointF2(double x, double y)
	{
		// Narrowing to float loses precision, and doubles beyond the float range become infinity.
		this((float) x, (float) y);
	}

	/**
	 * Serves as a hash function for a particular type. HashCode is suitable for
	 * use in hashing algorithms and data structures like a hash table.
	 * 
	 * @return A hash code for the current {@link Object}.
	 */
	@Override
	public int hashCode()
	{
		// Coordinates are cut to whole numbers before mixing, so (1.2, 3.9) hashes like (1, 3),
		// and NaN counts as 0.
		return (int) ((long) this.x ^ (long) this.y);
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof PointF2) && equalsPoint(this, (PointF2) o);
	}

	/**
	 * Determines whether the specified points are equal.
	 * 
	 * @param p1
	 *            The p1.
	 * @param p2
	 *            The p2.
	 * @return <c>true</c> if the points are equal; otherwise, <c>false</c>.
	 */
	public static boolean equalsPoint(PointF2 p1, PointF2 p2)
	{
		if (p1 == p2)
		{
			return true;
		}
		// Exact float comparison: 0.0 equals -0.0, and a point holding NaN equals only itself by
		// reference.
		return !((p1 == null) || (p2 == null)) && p1.x == p2.x && p1.y == p2.y;
	}

	/**
	 * Converts this structure to a human readable string.
	 * 
	 * @return A {@link String} that represents this instance.
	 */
	@Override
	public String toString()
	{
		// MessageFormat uses the default locale and at most three fraction digits, so 1234.5678
		// shows as "1,234.568" in English locales.
		return MessageFormat.format("X={0}, Y={1}", x, y);
	}
}
