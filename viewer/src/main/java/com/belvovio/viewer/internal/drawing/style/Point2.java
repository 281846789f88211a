package com.belvovio.viewer.internal.drawing.style;

import java.text.MessageFormat;

/**
 * Represents an ordered pair of integer x- and y-coordinates that defines a
 * point in a two-dimensional plane.
 */

public final class Point2
{
	/**
	 * Gets or sets the x.
	 * 
	 * @return The x.
	 */
	private int x;

	/**
	 * There are no setters, so a point never changes after construction.
	 */
	public int getX()
	{
		return x;
	}

	/**
	 * Gets or sets the y.
	 * 
	 * @return The y.
	 */
	private int y;

	public int getY()
	{
		return y;
	}

	/**
	 * Initializes a new instance of the {@link Point2} class.
	 */
	public Point2()
	{
		x = 0;
		y = 0;
	}

	/**
	 * Initializes a new instance of the {@link Point2} class.
	 * 
	 * @param x
	 *            The x.
	 * @param y
	 *            The y.
	 */
	public Point2(int x, int y)
	{
		this.x = x;
		this.y = y;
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
		// XOR hash: (3,5) and (5,3) collide, and every (n,n) hashes to 0. It stays consistent with
		// equals.
		return this.x ^ this.y;
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof Point2) && equalsPoint(this, (Point2) o);
	}

	/**
	 * Determines whether the specified {@link Object} is equal to this
	 * instance.
	 *
	 * @param p1
	 *            The {@link Point2} instance.
	 * @param p2
	 *            The {@link Point2} instance.
	 * @return <c>true</c> if specified {@link Object} is equal to this
	 *         instance; otherwise, <c>false</c>.
	 */
	public static boolean equalsPoint(Point2 p1, Point2 p2)
	{
		if (p1 == p2)
		{
			return true;
		}
		// Two null references are equal; a null against a point is not.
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
		// MessageFormat formats the numbers in the default locale, so x = 1234 shows as "X=1,234"
		// in English locales.
		return MessageFormat.format("X={0}, Y={1}", x, y);
	}
}
