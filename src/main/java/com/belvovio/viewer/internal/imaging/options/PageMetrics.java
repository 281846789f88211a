package com.belvovio.viewer.internal.imaging.options;

import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Page size in pixels, scaling factor, padding and resolution
 * 
 */
public class PageMetrics 
{
	/**
	 * Only padding has a setter here. The other fields keep their default of 0, and scale keeps
	 * 0.0.
	 */
	private int pixelWidth;
	private double scale;
	private int margin;
	private int padding;
	private int pixelHeight;
	private int dpi;

	/**
	 * Page width in pixels
	 * 
	 */
	public final int getPixelWidth() 
	{
		return pixelWidth;
	}

	public final double getScale() 
	{
		return scale;
	}

	/**
	 * Page height in pixels
	 * 
	 */
	public final int getPixelHeight() 
	{
		return pixelHeight;
	}

	public final int getDpi() 
	{
		return dpi;
	}

	/**
	 * Calculated page width in pixels with scale applied
	 * 
	 */
	public final int getScaledPixelWidth() 
	{
    	// The width is multiplied by scale before conversion. Example: 800 * 1.5 = 1200.0. With
    	// the default scale of 0.0 the result is based on 0.
    	return CharFactory.castToInt(getPixelWidth() * getScale(), 14);
	}

	public final int getPadding() 
	{
		return padding;
	}

	public final void setPadding(int value) 
	{
		padding = value;
	}

	public final int getMargin() 
	{
		return margin;
	}

}
