/*
 * Interleaves three planar byte channels into a byte raster in channel order, three bytes per
 * pixel, without changing the values.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Encodes to RGB channels
 */
public class RgbWriter extends ImageWriter2 {

	public RgbWriter(int width, int height, BufferedImage image) {
		super(width, height, image);
	}

	@Override
	protected void writeRows(byte[][] channels, int stride) {
		int height = this.height;
		int idxSrc = 0;
		int idxDest = 0;
		DataBufferByte dataBuffer = (DataBufferByte) image.getRaster().getDataBuffer();
		byte[] dest = dataBuffer.getData();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < this.width; x++) {
				dest[idxDest++] = channels[0][idxSrc];
				dest[idxDest++] = channels[1][idxSrc];
				dest[idxDest++] = channels[2][idxSrc];
				idxSrc++;
			}
			// Moves idxSrc past padding so each row starts at a multiple of stride; when stride
			// equals width, nothing is skipped.
			idxSrc += stride - this.width;
		}
	}
}
