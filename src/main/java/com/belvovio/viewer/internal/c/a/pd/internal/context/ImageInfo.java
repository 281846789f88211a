package com.belvovio.viewer.internal.c.a.pd.internal.context;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.ColorPalette;

/**
 * Mutable holder of per-image values. The constructor is package-private, so only code in this
 * package can create instances.
 */
public class ImageInfo
{
	ImageInfo()
	{
	}

	private String name;
	private String path;
	private long position;
	private long length;
	private float width;
	private float height;
	/**
	 * Starts as 35 zeros. setOffsets replaces the array reference, so after that call the length
	 * is whatever the caller passed.
	 */
	private long[] offsets = new long[35];

	private float scale;
	private float depth;

	private ColorPalette palette;

	/**
	 * @return the name
	 */
	public String getName()
	{
		return this.name;
	}

	/**
	 * @param value the name to set
	 */
	public void setName(String value)
	{
		this.name = value;
	}

	/**
	 * @return the path
	 */
	public String getPath()
	{
		return this.path;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path)
	{
		this.path = path;
	}

	/**
	 * @return the position
	 */
	public long getPosition()
	{
		return this.position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(long position)
	{
		this.position = position;
	}

	/**
	 * @return the length
	 */
	public long getLength()
	{
		return this.length;
	}

	/**
	 * @param length the length to set
	 */
	public void setLength(long length)
	{
		this.length = length;
	}

	/**
	 * @return the width
	 */
	public float getWidth()
	{
		return this.width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(float width)
	{
		this.width = width;
	}

	/**
	 * @return the height
	 */
	public float getHeight()
	{
		return this.height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(float height)
	{
		this.height = height;
	}

	/**
	 * @return the offsets
	 */
	public long[] getOffsets()
	{
		// Returns the stored array itself, not a copy, so writes made by the caller change this
		// object's offsets.
		return this.offsets;
	}

	/**
	 * @param offsets the offsets to set
	 */
	public void setOffsets(long[] offsets)
	{
		// Keeps the caller's array reference. Later changes the caller makes to that array show
		// through getOffsets.
		this.offsets = offsets;
	}

	/**
	 * @return the scale
	 */
	public float getScale()
	{
		return this.scale;
	}

	/**
	 * @param scale the scale to set
	 */
	public void setScale(float scale)
	{
		this.scale = scale;
	}

	/**
	 * @return the depth
	 */
	public float getDepth()
	{
		return this.depth;
	}

	/**
	 * @param depth the depth to set
	 */
	public void setDepth(float depth)
	{
		this.depth = depth;
	}

	/**
	 * @return the palette
	 */
	public ColorPalette getPalette()
	{
		return this.palette;
	}

	/**
	 * @param palette the palette to set
	 */
	public void setPalette(ColorPalette palette)
	{
		this.palette = palette;
	}
}
