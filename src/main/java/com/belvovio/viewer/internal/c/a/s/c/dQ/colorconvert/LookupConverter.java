/*
 * Short16Encoder whose per-sample encoding returns what Rgb16Converter.rgb888ToRgb555 gives for
 * the pixel value it is handed.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.c.a.s.c.graphics.Rgb16Converter;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

public class LookupConverter extends Short16Encoder
{
	public LookupConverter(RasterBitmap target, BitmapRegion target18)
	{
		super(target, target18);
	}

	@Override
	protected int encodeSample(int pixel)
	{
		return Rgb16Converter.rgb888ToRgb555(pixel);
	}
}
