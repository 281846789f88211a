/*
 * Short16Encoder whose per-sample encoding returns what Rgb16Converter.argbToRgb555 gives for the
 * sample, unlike LookupConverter, which calls rgb888ToRgb555.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.c.a.s.c.graphics.Rgb16Converter;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

public class AlternateLookupConverter extends Short16Encoder
{
	public AlternateLookupConverter(RasterBitmap target, BitmapRegion target18)
	{
		super(target, target18);
	}

	@Override
	protected int encodeSample(int sample)
	{
		return Rgb16Converter.argbToRgb555(sample);
	}
}
