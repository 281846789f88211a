/*
 * Hands every conversion to mapConverter and refuses to start without one.
 */
package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

/**
 * Custom color delegate
 */
public class CustomColorDelegate extends PixelConverter
{
	@Override
	protected void setUp()
	{
		// setUp fails fast with ArgumentNullException2 when mapConverter is null, so writeRows can
		// call it without a check.
		if (this.mapConverter == null)
		{
			throw new ArgumentNullException2("customColorConverter");
		}
	}

	@Override
	protected void writeRows(byte[] sourcePixels, int sourceWidth, int sourceX, int width, int height, byte[] destinationPixels, int destinationX, int destinationWidth)
	{
		// The argument order passes destinationSampleModel first and sourceSampleModel after
		// height.
		this.mapConverter.convert(this.destinationSampleModel, sourcePixels, sourceWidth, sourceX, width, height, this.sourceSampleModel, destinationPixels, destinationX);
	}
}
