package com.belvovio.viewer.internal.drawing.style;

/**
 * Defines the size of a rectangular region specified by a width and height.
 * 
 * 
 */
public final class SizeF2
{
	/**
	 * Gets the width.
	 * 
	 * @return The width.
	 */
	private float width;

	/**
	 * Width and height are not validated, so negative values are kept as given.
	 */
	public float getWidth()
	{
		return width;
	}

	/**
	 * Gets the height.
	 * 
	 * @return The height.
	 */
	private float height;

	public float getHeight()
	{
		return height;
	}

	/**
	 * Initializes a new instance of the {@link SizeF2} class.
	 */
	public SizeF2()
	{
		this.width = 0;
		this.height = 0;
	}

	/**
	 * Gets the empty.
	 * 
	 * @return The empty.
	 */
	public static SizeF2 empty()
	{
		// A new instance per call, because SizeF2 has setters and a shared instance could be
		// changed by any caller.
		return new SizeF2(0, 0);
	}

	/**
	 * Initializes a new instance of the {@link SizeF2} class.
	 * 
	 * @param width
	 *            The width.
	 * @param height
	 *            The height.
	 */
	public SizeF2(float width, float height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Sets the width.
	 * 
	 * @param width
	 *            The value.
	 */
	public void setWidth(float width)
	{
		// Changing a dimension changes the hash code, which matters for a size already stored in a
		// hash-based collection.
		this.width = width;
	}

	/**
	 * Sets the height.
	 * 
	 * @param height
	 *            The value.
	 */
	public void setHeight(float height)
	{
		this.height = height;
	}

	@Override
	public int hashCode()
	{
		// Dimensions are cut to whole numbers before mixing, so 2.2 x 4.8 hashes like 2 x 4.
		return (int) ((long) this.width ^ (long) this.height);
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof SizeF2) && equalsSize(this, (SizeF2) o);
	}

	/**
	 * Determines whether the specified sizes are equal.
	 * 
	 * @param size1
	 *            The size1.
	 * @param size2
	 *            The size2.
	 * @return <c>true</c> if the sizes are equal; otherwise, <c>false</c>.
	 */
	public static boolean equalsSize(SizeF2 size1, SizeF2 size2)
	{
		if (size1 == size2)
		{
			return true;
		}
		// Exact float comparison, so a size holding NaN equals only itself by reference.
		return !((size1 == null) || (size2 == null)) && size1.width == size2.width && size1.height == size2.height;
	}
}
