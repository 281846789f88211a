/*
 * Interleaves four planar byte channels into a byte raster, four bytes per pixel in channel order,
 * writing each value as 255 minus the source byte.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Writes four channel images with inverted components
 */
public class InvertedCmykWriter extends ImageWriter2 {

	public InvertedCmykWriter(int width, int height, BufferedImage image) {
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
				// Masking with 255 first makes the byte unsigned, so 0x00 becomes 255, 0xFF
				// becomes 0 and 64 becomes 191.
				dest[idxDest++] = (byte) (255 - (((int) channels[0][idxSrc]) & 255));
				dest[idxDest++] = (byte) (255 - (((int) channels[1][idxSrc]) & 255));
				dest[idxDest++] = (byte) (255 - (((int) channels[2][idxSrc]) & 255));
				dest[idxDest++] = (byte) (255 - (((int) channels[3][idxSrc]) & 255));
				idxSrc++;
			}
			idxSrc += stride - this.width;
		}
	}
}
