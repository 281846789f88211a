/*
 * Writes bytes into the target image region. fillPixelBytes pairs a RasterAccessor over the image
 * with a source accessor built from the bytes, and RasterPairIterator hands each pair to the
 * visitor from createRowVisitor.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairIterator;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

public abstract class AbstractRowUnpacker extends AbstractBufferedImageEncoder
{
	protected AbstractRowUnpacker(RasterBitmap target, BitmapRegion target18)
	{
		super(target, target18);
	}

	protected abstract RasterPairIterator.RasterPairVisitor createPairVisitor();

	/**
	 * Separate hook, so a subclass can replace the per-row visitor while createPairVisitor stays
	 * abstract; by default the two return the same visitor.
	 */
	protected RasterPairIterator.RasterPairVisitor createRowVisitor()
	{
		return createPairVisitor();
	}

	@Override
	protected void fillPixelBytes(byte[] bytes)
	{
		RasterAccessor destination = new RasterAccessor(format, componentCount, bitsPerPixel, regionWidth, getImage());
		PixelAccessor source = createSource(bytes);
		final RasterPairIterator iterator = new RasterPairIterator(format, componentCount, bitsPerPixel, regionWidth, destination, source);
		iterator.visit(createRowVisitor());
	}
}
