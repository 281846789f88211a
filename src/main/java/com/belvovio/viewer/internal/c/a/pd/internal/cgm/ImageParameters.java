package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

/**
 * A plain mutable holder. ImageParametersWriter and readers work on the same instance, so a change
 * made through either is seen by all.
 */
public final class ImageParameters
{
	private int tileWidth;
	private int tileHeight;
	private int resolution;
	private int compression;
	private int predictor;
	private int mode;
	private int depth;
	private int sampleCount;
	private int alignment;
	private int bufferSize;
	private int chunkSize;
	private int[] minValues;
	private int[] maxValues;
	private int colorType;
	private int filter;
	private int transparency;
	private int gamma;
	private int dither;

	/**
	 * Initializes a new instance of the {@link ImageParameters} class.
	 */
	public ImageParameters()
	{
		// Color type 1 is ColorSpaceType.RGB, so getChannelCount gives 3, matching the three-entry
		// min and max arrays with a 0 to 255 range per channel. Transparency is never set here and
		// stays 0.
		setTileWidth(16);
		setTileHeight(8);
		setResolution(16);
		setCompression(0);
		setPredictor(2);
		setMode(0);
		setDepth(16);
		setSampleCount(2);
		setAlignment(0);
		setBufferSize(8);
		setMinValues(new int[] { 0, 0, 0 });
		setMaxValues(new int[] { 255, 255, 255 });
		setColorType(1);
		setFilter(0);
		setGamma(0);
		setDither(0);
		setChunkSize(16);
	}

	/**
	 * Creates a {@link ImageParametersWriter} instance for {@code this} class.
	 *
	 * @return An instance of the {@link ImageParametersWriter} class.
	 */
	public ImageParametersWriter createWriter()
	{
		// The writer wraps this instance, not a copy.
		return new ImageParametersWriter(this);
	}

	/**
	 * Gets the resolution.
	 *
	 * @return Resolution.
	 */
	public int getResolution()
	{
		return resolution;
	}

	/**
	 * Sets the resolution.
	 *
	 * @param value Value to set.
	 */
	public void setResolution(int value)
	{
		this.resolution = value;
	}

	/**
	 * Image tile width.
	 *
	 * @return Image tile width.
	 */
	public int getTileWidth()
	{
		return tileWidth;
	}

	/**
	 * Sets image tile width.
	 *
	 * @param value Value to set.
	 */
	public void setTileWidth(int value)
	{
		this.tileWidth = value;
	}

	/**
	 * Image tile height.
	 *
	 * @return Image tile height.
	 */
	public int getTileHeight()
	{
		return tileHeight;
	}

	/**
	 * Sets image tile height.
	 *
	 * @param value Value to set.
	 */
	public void setTileHeight(int value)
	{
		this.tileHeight = value;
	}

	/**
	 * Compression type.
	 *
	 * @return Compression type.
	 */
	public int getCompression()
	{
		return compression;
	}

	/**
	 * Sets compression type.
	 *
	 * @param value Value to set.
	 */
	public void setCompression(int value)
	{
		// RealValueReader reads fixed data for 0 and per-format reals for 1; any other value makes
		// it read nothing.
		this.compression = value;
	}

	/**
	 * Gets the predictor.
	 *
	 * @return Predictor value.
	 */
	public int getMode()
	{
		return predictor;
	}

	/**
	 * Sets the predictor.
	 *
	 * @param value Value to set.
	 */
	public void setPredictor(int value)
	{
		this.predictor = value;
	}

	/**
	 * Gets the mode.
	 *
	 * @return Mode.
	 */
	public int getDepth()
	{
		return mode;
	}

	/**
	 * Sets the mode.
	 *
	 * @param value Value to set.
	 */
	public void setMode(int value)
	{
		this.mode = value;
	}

	/**
	 * Gets the depth.
	 *
	 * @return Depth.
	 */
	public int getSampleCount()
	{
		return depth;
	}

	/**
	 * Sets the depth.
	 *
	 * @param value Value to set.
	 */
	public void setDepth(int value)
	{
		this.depth = value;
	}

	/**
	 * Gets the sample count.
	 *
	 * @return Sample count.
	 */
	public int getAlignment()
	{
		return sampleCount;
	}

	/**
	 * Sets the sample count.
	 *
	 * @param value Value to set.
	 */
	public void setSampleCount(int value)
	{
		this.sampleCount = value;
	}

	/**
	 * Gets the alignment.
	 *
	 * @return Alignment.
	 */
	public int getBufferSize()
	{
		return alignment;
	}

	/**
	 * Sets the alignment.
	 *
	 * @param value Value to set.
	 */
	public void setAlignment(int value)
	{
		this.alignment = value;
	}

	/**
	 * Gets the buffer size.
	 *
	 * @return Buffer size.
	 */
	public int getChunkSize2()
	{
		return bufferSize;
	}

	/**
	 * Sets the buffer size.
	 *
	 * @param value Value to set.
	 */
	public void setBufferSize(int value)
	{
		this.bufferSize = value;
	}

	/**
	 * Gets the minimum values.
	 *
	 * @return Minimum values.
	 */
	public int[] getMinValues()
	{
		// Returns the stored array itself, so changing its elements changes these parameters.
		return minValues;
	}

	/**
	 * Sets the minimum values.
	 *
	 * @param value Value to set.
	 */
	public void setMinValues(int[] value)
	{
		// Keeps the caller's array, not a copy.
		this.minValues = value;
	}

	/**
	 * Gets the maximum values.
	 *
	 * @return Maximum values.
	 */
	public int[] getMaxValues()
	{
		// Returns the stored array itself, as with the minimum values.
		return maxValues;
	}

	/**
	 * Sets the maximum values.
	 *
	 * @param value Value to set.
	 */
	public void setMaxValues(int[] value)
	{
		// Keeps the caller's array, not a copy.
		this.maxValues = value;
	}

	/**
	 * Gets the color type.
	 * 
	 * @return Color type.
	 */
	public int getColorType()
	{
		return colorType;
	}

	/**
	 * Sets the color type.
	 *
	 * @param value Value to set.
	 */
	public void setColorType(int value)
	{
		this.colorType = value;
	}

	/**
	 * Gets number of image channels.
	 *
	 * @return 3 for RGB, 4 for CMYK, -1 otherwise.
	 */
	public int getChannelCount()
	{
		// Returns -1 for CIELAB, CIELUV, RGB_RELATED and any unregistered value; callers that size
		// buffers from this must check for it first.
		if (ColorSpaceType.RGB == getColorType())
		{
			return 3;
		}
		else if (ColorSpaceType.CMYK == getColorType())
		{
			return 4;
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Gets the filter.
	 *
	 * @return Filter.
	 */
	public int getFilter()
	{
		return filter;
	}

	/**
	 * Sets the filter.
	 *
	 * @param value Value to set.
	 */
	public void setFilter(int value)
	{
		this.filter = value;
	}

	/**
	 * Gets image transparency.
	 *
	 * @return Image transparency.
	 */
	public int getTransparency()
	{
		return transparency;
	}

	/**
	 * Sets image transparency.
	 *
	 * @param value Value to set.
	 */
	public void setTransparency(int value)
	{
		this.transparency = value;
	}

	/**
	 * Gets the gamma value.
	 *
	 * @return Gamma value.
	 */
	public int getGamma()
	{
		return gamma;
	}

	/**
	 * Sets the gamma value.
	 *
	 * @param value Value to set.
	 */
	public void setGamma(int value)
	{
		this.gamma = value;
	}

	/**
	 * Gets the dither value.
	 *
	 * @return Dither value.
	 */
	public int getDither()
	{
		return dither;
	}

	/**
	 * Sets the dither value.
	 *
	 * @param value Value to set.
	 */
	public void setDither(int value)
	{
		this.dither = value;
	}

	/**
	 * Gets the chunk size.
	 *
	 * @return Chunk size.
	 */
	public int getChunkSize()
	{
		return chunkSize;
	}

	/**
	 * Sets the chunk size.
	 *
	 * @param value Value to set.
	 */
	public void setChunkSize(int value)
	{
		this.chunkSize = value;
	}
}
