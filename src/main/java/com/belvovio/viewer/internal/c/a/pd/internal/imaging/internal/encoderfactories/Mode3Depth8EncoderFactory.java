/*
 * Encoder factory for color mode 3 with bit count 8. It ignores the palette and returns a new
 * Mode3Depth8Encoder on each call, while the stream factory passed in chooses the reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoders.Mode3Depth8Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamFactory;

public class Mode3Depth8EncoderFactory extends EncoderFactoryBase
{
	public Mode3Depth8EncoderFactory(StreamFactory factory)
	{
		super((short)3, 8, factory);
	}

	@Override
	protected ImageEncoder createEncoder(ColorPalette4 palette)
	{
		return new Mode3Depth8Encoder();
	}
}
