/*
 * Reads 6-byte source pixels as three little-endian 16-bit values. When the formats match, the
 * pair visitor writes the three full 16-bit values to the target in reverse order. Otherwise
 * readPixel scales each value to 8 bits with ColorConverter2.scale16To8 and packs an opaque int.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairIterator;
import com.belvovio.viewer.internal.c.a.s.c.imaging.ColorConverter2;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

public class PackedRgbConverter extends AbstractDirectConverter
{
	public PackedRgbConverter(RasterBitmap target, BitmapRegion target18, BitmapData2 source)
	{
		super(target, target18, source);
	}

	@Override
	protected RasterPairIterator.RasterPairVisitor createPairVisitor()
	{
		return new RasterPairIterator.RasterPairVisitor()
		{
			@Override
			public void visitPair(RasterAccessor destination, PixelAccessor source)
			{
				int v0 = source.readByte() & 255;
				int v1 = source.readByte() & 255;

				int v2 = source.readByte() & 255;
				int v3 = source.readByte() & 255;

				int v4 = source.readByte() & 255;
				int v5 = source.readByte() & 255;

				// Low byte first, so bytes 0x34, 0x12 give 0x1234.
				int r = v0 | v1 << 8;
				int g = v2 | v3 << 8;
				int b = v4 | v5 << 8;

				// Reverse order: the third value is written first and the first value last.
				destination.writeSample(b);
				destination.writeSample(g);
				destination.writeSample(r);
			}
		};
	}

	@Override
	protected int readPixel(PixelAccessor source)
	{
		int v0 = source.readByte() & 255;
		int v1 = source.readByte() & 255;

		int v2 = source.readByte() & 255;
		int v3 = source.readByte() & 255;

		int v4 = source.readByte() & 255;
		int v5 = source.readByte() & 255;

		int r = ColorConverter2.scale16To8(v0 | v1 << 8) & 255;
		int g = ColorConverter2.scale16To8(v2 | v3 << 8) & 255;
		int b = ColorConverter2.scale16To8(v4 | v5 << 8) & 255;

		// The first value lands in the lowest byte and the third in bits 16-23, with alpha fixed
		// at 255.
		return 255 << 24 | b << 16 | g << 8 | r;
	}
}
