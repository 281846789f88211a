/*
 * Decodes Deflate-compressed raster rows for a TIFF image: setRowBuffer wraps the strip source in
 * a new zlib decoder, and each createImage call asks that decoder for rowCount rows, written into
 * the destination buffer from offset 0.
 */
package com.belvovio.viewer.internal.imaging.engine.common.impl.compression;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorAttributes;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.codec.deflate.ZlibDecoder2;
import com.belvovio.viewer.internal.fax.StripReader2;

public class DeflateRasterImage extends TiffRasterImage {
	private ZlibDecoder2 decoder;

	private final ContextOptions contextOptions;
	private final boolean usePredictor;

	public DeflateRasterImage(TiffOptions2 options, int width, int height, ContextOptions contextOptions,
	                          boolean usePredictor) {
		super(options, width, height, contextOptions);

		this.usePredictor = usePredictor;
		this.contextOptions = contextOptions;
	}

	@Override
	public void setRowBuffer(StripReader2 value) {
		// A new decoder is built on each call, so setRowBuffer must run before createImage; every
		// decoder gets the predictor flag fixed at construction.
		decoder = new ZlibDecoder2(value, usePredictor);
	}

	@Override
	public ColorAttributes createImage(ByteBuffer2 destBuffer, int rowCount) {
		boolean forceRaw = false;
		// Without context options raw mode stays off; a level of 0 turns it on.
		if (contextOptions != null) {
			forceRaw = contextOptions.getLevel() == 0;
		}

		return decoder.decode(destBuffer, 0, rowCount, forceRaw);
	}
}
