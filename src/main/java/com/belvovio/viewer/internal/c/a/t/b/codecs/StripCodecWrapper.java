package com.belvovio.viewer.internal.c.a.t.b.codecs;

import com.belvovio.viewer.internal.c.a.t.a.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Memory;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.SinkWithMode;
import com.belvovio.viewer.internal.c.a.t.b.decoder.SampleDecoder;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.RenderParameters;
import com.belvovio.viewer.internal.drawing10.IntRectangle;

/**
 * Wrapper for jpegEncoder.
 */
public class StripCodecWrapper extends SampleDecoder implements CloseableIterator {
	/**
	 * The columns.
	 */
	private final int columns;
	/**
	 * The rows.
	 */
	private final int rows;
	/**
	 * True if disposed.
	 */
	private boolean closed;
	/**
	 * Strip encoder.
	 */
	private StripEncoder encoder;

	/**
	 * Initializes a new instance of the {@link StripCodecWrapper} class.
	 *
	 * @param options The options.
	 * @param width   The width.
	 * @param height  The height.
	 */
	public StripCodecWrapper(TiffOptions2 options, int width, int height) {
		super(options, width, height);
		columns = width;
		rows = height;
	}

	/**
	 * Encodes the samples.
	 *
	 * @param toDecode The to decode.
	 * @param region   The region.
	 * @param output   The output.
	 */
	@Override
	public void decodeSamples(int[] toDecode, IntRectangle region, SinkWithMode output) {
		// Created on the first call, so the sink of that call is kept. The output argument of
		// later calls is not used.
		if (encoder == null) {
			// Full height is passed as rows per strip, so the whole image is one strip and is
			// emitted when all its pixels have arrived.
			encoder = new StripEncoder(columns, rows, output, getOptions());
		}

		encoder.writeStrip(toDecode, region.copy());
	}

	@Override
	public void decodeSamples(byte[] toDecode, IntRectangle region, SinkWithMode output, RenderParameters parameters) {
		throw new NotImplementedException2();
	}

	/**
	 * Disposes this instance.
	 */
	@Override
	public final void dispose() {
		releaseEncoder(true);
		Memory.consume(this);
	}

	private void releaseEncoder(boolean disposing) {
		// The guard makes dispose idempotent. closed is set in finally, so a failing encoder
		// dispose is not retried.
		if (!closed) {
			try {
				if (disposing && encoder != null) {
					encoder.dispose();
					encoder = null;
				}
			} finally {
				closed = true;
			}
		}
	}
}
