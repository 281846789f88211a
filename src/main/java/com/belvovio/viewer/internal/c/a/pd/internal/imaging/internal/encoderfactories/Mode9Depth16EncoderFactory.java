/*
 * Encoder factory for color mode 9 with bit count 16. It ignores the palette and returns a new
 * Mode9Depth16Encoder on each call, while the stream factory passed in chooses the reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoders.Mode9Depth16Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamFactory;

public class Mode9Depth16EncoderFactory extends EncoderFactoryBase
{
	public Mode9Depth16EncoderFactory(StreamFactory factory)
	{
		super((short)9, 16, factory);
	}

	@Override
	protected ImageEncoder createEncoder(ColorPalette4 palette)
	{
		return new Mode9Depth16Encoder();
	}
}
