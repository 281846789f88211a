/*
 * Encoder factory for color mode 0 with bit count 1. It ignores the palette and returns a new
 * Mode0Depth1Encoder on each call, while the stream factory passed in chooses the reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoders.Mode0Depth1Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamFactory;

public class Mode0Depth1EncoderFactory extends EncoderFactoryBase
{
	public Mode0Depth1EncoderFactory(StreamFactory factory)
	{
		super((short)0, 1, factory);
	}

	@Override
	protected ImageEncoder createEncoder(ColorPalette4 palette)
	{
		return new Mode0Depth1Encoder();

	}
}
