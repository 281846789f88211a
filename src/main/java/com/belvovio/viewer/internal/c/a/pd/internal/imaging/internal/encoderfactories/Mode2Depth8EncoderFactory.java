/*
 * Encoder factory for color mode 2 with bit count 8, and the only factory here whose encoder
 * receives the palette. The stream factory given to the constructor chooses the reader.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoders.Mode2Depth8Encoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamFactory;

public class Mode2Depth8EncoderFactory extends EncoderFactoryBase
{
	public Mode2Depth8EncoderFactory(StreamFactory factory)
	{
		super((short)2, 8, factory);
	}

	@Override
	protected ImageEncoder createEncoder(ColorPalette4 palette)
	{
		return new Mode2Depth8Encoder(palette);
	}
}
