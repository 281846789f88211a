/*
 * Raster record holding an integer width, height and a byte array of pixel data. The array is
 * stored and returned by reference, and nothing checks that its length matches the dimensions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.elements;

public class RasterData extends DefaultBlock
{
	private int width;

	public final int getWidth()
	{
		return width;
	}

	public final void setWidth(int value)
	{
		width = value;
	}

	private int height;

	public final int getHeight()
	{
		return height;
	}

	public final void setHeight(int value)
	{
		height = value;
	}

	private byte[] data;

	public final byte[] getData()
	{
		return data;
	}

	public final void setData(byte[] value)
	{
		data = value;
	}
}
