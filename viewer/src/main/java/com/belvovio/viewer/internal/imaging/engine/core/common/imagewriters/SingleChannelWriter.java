/*
 * Copies one byte channel into a raster with one byte per pixel: in a single block when rows have
 * no padding, and row by row otherwise.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Img writer for one channel images
 */
public class SingleChannelWriter extends ImageWriter2 {

	public SingleChannelWriter(int width, int height, BufferedImage image) {
		super(width, height, image);
	}

	@Override
	protected void writeRows(byte[][] channels, int stride) {
		int idxSrc = 0;
		int idxDest = 0;
		DataBufferByte dataBuffer = (DataBufferByte) image.getRaster().getDataBuffer();
		byte[] dest = dataBuffer.getData();
		if (stride == width) {
			// This path copies dest.length bytes, so channels[0] must hold at least that many
			// bytes.
			System.arraycopy(channels[0], 0, dest, 0, dest.length);
		} else {
			for (int i = 0; i < height; i++) {
				System.arraycopy(channels[0], idxSrc, dest, idxDest, width);
				idxSrc += width;
				idxDest += width;
				// Together with the step above, this advances idxSrc by exactly stride per row.
				idxSrc += stride - width;
			}
		}
	}
}
