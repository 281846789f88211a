/*
 * Interleaves three planar byte channels into a byte raster in reverse channel order, writing each
 * pixel as channel 2, channel 1, then channel 0.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Encodes to RGB where swapping of the first and third components needed
 */
public class BgrWriter extends ImageWriter2 {

	public BgrWriter(int width, int height, BufferedImage image) {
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
				// Source bytes (10, 20, 30) land in the destination as 30, 20, 10.
				dest[idxDest++] = channels[2][idxSrc];
				dest[idxDest++] = channels[1][idxSrc];
				dest[idxDest++] = channels[0][idxSrc];
				idxSrc++;
			}
			// Moves past the stride − width padding bytes so the next row starts at a multiple of
			// stride.
			idxSrc += stride - this.width;
		}
	}
}
