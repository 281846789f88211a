/*
 * Runs JpegDecoder over a parser's stream for one region, upsamples the resulting per-component
 * byte planes, and then stretches samples whose bit depth is below 8 to the full 0–255 range in
 * place.
 */
package com.belvovio.viewer.internal.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.jpeg.ImageResampler;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegDecoder;
import com.belvovio.viewer.internal.imaging.engine.core.formats.jpegformat.JpegParser;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;

public final class SampleDecoder extends DecoderContext {
	private byte[][] scaledSamples;

	public final void decode(JpegParser parser, Rectangle2 region) {
		StreamWrapper jpegStream = parser.stream;

		// Rewinds the parser's stream so decoding starts at the beginning, whatever was read from
		// it before.
		jpegStream.seek(0L);

		JpegDecoder jpegDecoder = new JpegDecoder();

		jpegDecoder.copyRegionTo(region.copy());

		byte[][] samples = jpegDecoder.decodeImage(jpegStream);

		samples = ImageResampler.upsamplePlanes(samples, jpegDecoder.getHeader(), jpegDecoder.getRegion().copy());

		this.scaledSamples = samples;

		scaleToEightBits(jpegDecoder.getHeader().getBitsPerSample());
	}

	public final byte[][] getScaledSamples() {
		return this.scaledSamples;
	}

	/**
	 * Maps 0..maxIn linearly onto 0..255 with integer division; for example, a 4-bit value 7
	 * becomes 7 * 255 / 15 = 119. Depths of 8 or more leave the planes unchanged.
	 */
	private void scaleToEightBits(int bitDepth) {
		if (bitDepth < 8) {
			int maxIn = (1 << bitDepth) - 1;
			int maxOut = 255;

			for (int i = 0; i < this.scaledSamples.length; i++) {
				byte[] row = this.scaledSamples[i];
				for (int j = 0; j < row.length; j++) {
					int sample = row[j] & 0xFF;
					row[j] = (byte) (sample * maxOut / maxIn);
				}
			}
		}
	}
}
