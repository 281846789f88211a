/*
 * Holds one colour read from a stream as one ConstructorLoader per channel and converts it to a
 * Color. The channel count, colour type and per-channel minimum and maximum all come from the
 * shared ImageParameters. The stored bit depth is used only by size().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public class ColourAttribute extends com.belvovio.viewer.internal.c.a.pd.internal.cgm.GradientStopComparator
{
	/**
	 * One entry per channel, created in channel order from the stream. It stays null until
	 * initItems runs.
	 */
	private ConstructorLoader[] items;
	private int bitDepth;
	
	public ColourAttribute(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream stream, ImageParameters parameters)
	{
		super(stream, parameters);
		this.bitDepth = parameters.getTileHeight();
	}
	
	/**
	 * Passes false to the superclass and builds the items itself. The explicit bitDepth therefore
	 * affects only size().
	 */
	public ColourAttribute(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream stream, ImageParameters parameters, int bitDepth)
	{
		super(stream, parameters, false);
		this.bitDepth= bitDepth;
		this.initItems();
	}
	
	@Override
	public void read()
	{
		this.initItems();
	}
	
	private void initItems()
	{
		this.items = new ConstructorLoader[parameters.getChannelCount()];
		for (int i = 0; i < parameters.getChannelCount(); i++)
		{
			this.items[i] = new ConstructorLoader(stream, parameters);
		}
	}
	
	@Override
	public int size()
	{
		// Integer division truncates; for example, a bit depth of 12 gives 1.
		return this.bitDepth / 8;
	}
	
	public ConstructorLoader[] getItems()
	{
		return this.items;
	}
	
	public com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color toColour()
	{
		// colour type 1: three RGB components
		if (1 == parameters.getColorType())
		{
			return com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color.fromRgb(scaleComponent(0), scaleComponent(1), scaleComponent(2));
		}
		// colour type 4: four CMYK components
		else if (4 == parameters.getColorType())
		{
			// CMYK channel values go to the converter unscaled, unlike the RGB branch, and this
			// branch needs at least four items.
			return com.belvovio.viewer.internal.c.a.pd.internal.color.ColorConverter.fromCmyk(getItems()[0].getValue(), getItems()[1].getValue(), getItems()[2].getValue(), getItems()[3].getValue());
		}
		else
		{
			return com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color.getEmpty();
		}
	}
	
	/**
	 * Maps a raw channel value linearly from [min, max] onto 0..255, then clamps. For example,
	 * with min 0, max 1023 and value 512, the result is 512*255/1023 = 127 after integer division.
	 * When max equals min the difference is only multiplied by 255, so one step above min already
	 * gives 255 and anything below gives 0.
	 */
	private int scaleComponent(int componentIndex)
	{
		int range = parameters.getMaxValues()[componentIndex] - parameters.getMinValues()[componentIndex];
		int value = range != 0
				? (getItems()[componentIndex].getValue() - parameters.getMinValues()[componentIndex]) * 0xFF / range
				: (getItems()[componentIndex].getValue() - parameters.getMinValues()[componentIndex]) * 0xFF;
		if (value > 0xFF)
		{
			value = 0xFF;
		}
		if (value < 0)
		{
			value = 0;
		}
		return value;
	}
}
