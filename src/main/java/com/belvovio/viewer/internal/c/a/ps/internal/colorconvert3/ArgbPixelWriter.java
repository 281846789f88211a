/*
 * Turns packed pixels of at least five bytes into int ARGB values, choosing one of two layouts by
 * whether a palette stream was given. With a palette, the first four bytes are packed as they are,
 * high byte first; without one, they are read as C, M, Y, K plus an alpha byte and converted. The
 * base class decides which bytes and how many pixels reach convertPixels.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.drawing.engine.ps.io.streams.ByteArrayStream;

public class ArgbPixelWriter extends PackedPixelWriter {
	protected final int bytesPerPixel;
	private final ByteArrayStream palette;

	public ArgbPixelWriter(ByteArrayStream palette, int bitsPerPixel, int width, int height, Rectangle2 region) {
		super(bitsPerPixel, width, height, region);
		// Whole bytes per pixel; both loops step the offset by this, so 40 bits per pixel give a
		// step of 5.
		this.bytesPerPixel = bitsPerPixel / Byte.SIZE;
		this.palette = palette;
	}

	@Override
	protected void convertPixels(Object values, int[] currentVal, ByteSource data, int offset, int shift, int length) {
		int[] pixels = TypeHelper.cast(values, int[].class);
		if (this.palette != null) {
			for (int index = 0; index < length; ++index) {
				// Byte 4 is tested as alpha; a zero there yields the value 255 in place of the
				// four packed bytes.
				if ((data.getByte(offset + 4) & 0xff) == 0) {
					pixels[currentVal[0]++] = 255;
				} else {
					int argb = (data.getByte(offset) & 0xff) << 24 | (data.getByte(offset + 1) & 0xff) << 16 |
								(data.getByte(offset + 2) & 0xff) << 8 | (data.getByte(offset + 3) & 0xff);
					pixels[currentVal[0]++] = argb;
				}
				offset += this.bytesPerPixel;
			}
			return;
		}
		// CMYK plus alpha, converted to ARGB.
		for (int index = 0; index < length; ++index) {
			int a = data.getByte(offset + 4) & 0xff;
			if (a == 0) {
				pixels[currentVal[0]++] = 0;
			} else {
				int c = data.getByte(offset) & 0xff;
				int m = data.getByte(offset + 1) & 0xff;
				int y = data.getByte(offset + 2) & 0xff;
				int k = data.getByte(offset + 3) & 0xff;
				// Each channel is divided by alpha, so results can pass 255: c=0, k=0, a=128 give
				// 255*255/128 = 508, which is clamped below to 255. a is nonzero in this branch,
				// so the division cannot fail.
				int red = (255 - c) * (255 - k) / a;
				int green = (255 - m) * (255 - k) / a;
				int blue = (255 - y) * (255 - k) / a;
				if (red > 255) red = 255;
				if (green > 255) green = 255;
				if (blue > 255) blue = 255;
				pixels[currentVal[0]++] = (a << 24) | (red << 16) | (green << 8) | blue;
			}
			offset += this.bytesPerPixel;
		}
	}
}
