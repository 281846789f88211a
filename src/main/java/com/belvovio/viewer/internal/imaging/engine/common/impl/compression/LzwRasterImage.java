/*
 * Decodes LZW-compressed raster rows for a TIFF image: setRowBuffer builds and resets a bit-stream
 * decoder over the strip source, and createImage reads rowCount rows from it into the destination
 * buffer.
 */
package com.belvovio.viewer.internal.imaging.engine.common.impl.compression;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.codec.deflate.BitStreamLzwDecoder;
import com.belvovio.viewer.internal.fax.StripReader2;

public class LzwRasterImage extends TiffRasterImage {
	private int earlyChange;
	private BitStreamLzwDecoder decoder;

	public LzwRasterImage(TiffOptions2 options, int width, int height, ContextOptions contextOptions) {
		super(options, width, height, contextOptions);
	}

	/**
	 * The value is read only when setRowBuffer builds the decoder, so it must be set before that
	 * call; until then it is 0.
	 */
	public final void setEarlyChange(int earlyChange) {
		this.earlyChange = earlyChange;
	}

	@Override
	public void setRowBuffer(StripReader2 value) {
		decoder = new BitStreamLzwDecoder(value, earlyChange);
		decoder.reset();
	}

	@Override
	public ColorAttributes createImage(ByteBuffer2 destBuffer, int rowCount) {
		return decoder.decode(destBuffer, rowCount);
	}
}
