package com.belvovio.viewer.internal.mime;

/// <summary>
/// Holds the size and the page count of an image.
/// </summary>
class Dimensions
{
	public final void setWidth(int value)
	{
		width = value;
	}
	private int width;

	public final void setHeight(int value)
	{
		height = value;
	}
	private int height;

	/// <summary>
	/// Gets a count of pages of image.
	/// </summary>
	public final int getCount()
	{
		return count;
	}
	public final void setCount(int value)
	{
		count = value;
	}
	private int count;
}
