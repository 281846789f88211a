/*
 * Base for converters whose source bytes already match the target layout when the formats agree.
 * writePixels pairs a RasterAccessor over the target image with a source accessor from
 * createSource, and RasterPairIterator hands each pair to the subclass visitor. mapSample is
 * identity, so the color-model path passes readPixel's value straight through.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairIterator;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

public abstract class AbstractDirectConverter extends AbstractRasterConverter
{
	protected AbstractDirectConverter(RasterBitmap target, BitmapRegion target18, BitmapData2 source)
	{
		super(target, target18, source);
	}

	protected abstract RasterPairIterator.RasterPairVisitor createPairVisitor();

	@Override
	protected void writePixels()
	{
		RasterAccessor destination = new RasterAccessor(format, componentCount, bitsPerPixel, regionWidth, getImage());
		PixelAccessor source = createSource(getSourceBytes());
		final RasterPairIterator iterator = new RasterPairIterator(format, componentCount, bitsPerPixel, regionWidth, destination, source);
		iterator.visit(createPairVisitor());
	}

	/**
	 * Identity mapping: the packed value from readPixel goes unchanged to the color model.
	 */
	@Override
	protected int mapSample(int sample)
	{
		return sample;
	}
}
