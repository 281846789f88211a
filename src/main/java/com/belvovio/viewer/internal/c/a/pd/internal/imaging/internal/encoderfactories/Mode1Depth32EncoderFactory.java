/*
 * Encoder factory for color mode 1 with bit count 32. It ignores the palette and returns a new
 * Mode1Depth32Encoder on each call, while the stream factory passed in chooses the reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoders.Mode1Depth32Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamFactory;

public class Mode1Depth32EncoderFactory extends EncoderFactoryBase
{
	public Mode1Depth32EncoderFactory(StreamFactory factory)
	{
		super((short)1, 32, factory);
	}

	@Override
	protected ImageEncoder createEncoder(ColorPalette4 palette)
	{
		return new Mode1Depth32Encoder();
	}
}
