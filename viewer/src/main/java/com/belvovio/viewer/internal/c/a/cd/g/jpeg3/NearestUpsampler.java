/*
 * Doubles rows by repetition: each of the first width/2 bytes of every width-long row in data is
 * written twice into a new width * height array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;

class NearestUpsampler implements ByteTransform {
	private final FrameComponent component;
	private final int factor;

	public NearestUpsampler(FrameComponent component, int factor) {
		this.component = component;
		this.factor = factor;
	}

	@Override
	public byte[] transform(byte[] data, int width, int height) {
		byte[] output = new byte[width * height];

		for (int row = 0; row < height; row++) {
			int destPixel = 0;
			int rowIndex = width * row;

			// With an odd width the last column of each row stays 0.
			for (int col = 0; col < width >> 1; col++) {
				byte candidate = data[rowIndex + col];
				output[rowIndex + destPixel++] = candidate;
				output[rowIndex + destPixel++] = candidate;
			}
		}

		return output;
	}
}
