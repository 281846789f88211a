/*
 * Describes a locked block of pixels by width, height, row stride in bytes, bits per pixel and a
 * format code. The pixel bytes are reached through a RenderState built on a CacheKey. The static
 * helpers size 32-bit-aligned rows and the bytes left over at a row's end. readPixel indexes the
 * byte array behind the key with the stored stride, so that stride must match the array's row
 * layout.
 */
package com.belvovio.viewer.internal.c.a.cd.g.image;

import com.belvovio.viewer.internal.c.a.cd.g.cache.CacheKey;
import com.belvovio.viewer.internal.imaging.engine.platform.graphics.common.RenderState;
import com.belvovio.viewer.internal.geometry6.BaseImage;

/**
 * Holds the raw pixel data of a locked bitmap area.
 *
 */
public final class BitmapData2 {
	private int width;
	private int height;
	private int stride;
	private int bitsPerPixel;
	private RenderState data;
	private int pixelFormat;


	public BitmapData2() {
	}

	public BitmapData2(int w, int h, int bpp, int str, int pf, byte[] d) {
		height = h;
		width = w;
		stride = str;
		bitsPerPixel = bpp;
		pixelFormat = pf;
		// The byte array is wrapped with CacheKey.forObject, and readPixel later casts the key's
		// value back to byte[].
		data = new RenderState(CacheKey.forObject(d));
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getBitsPerPixel() {
		return bitsPerPixel;
	}

	public RenderState getData() {
		return data;
	}

	public void setData(RenderState d) {
		data = d;
	}

	public int getStride() {
		return stride;
	}

	public void copyTo(BitmapData2 data) {
		data.height = height;
		data.width = width;
		data.bitsPerPixel = bitsPerPixel;
		data.stride = stride;
		data.pixelFormat = pixelFormat;

		// The target gets a new RenderState around this instance's key, so both objects refer to
		// the same key object.
		data.data = new RenderState(getData().getKey());
	}

	public static int computeStride(int width, int bpp) {
		// Rounds width*bpp bits up to whole 32-bit words and returns the size in bytes. For
		// example, width 10 at 24 bpp is 240 bits: 7 full words give 28 bytes, and the 16-bit
		// remainder adds 4, so the result is 32.
		return ((((width * bpp) / (32)) * 4) + ((width * bpp) % (32) > 0 ? 4 : 0));
	}

	public static int computeRowOffset(int x, int bpp, int stride) {
		if (bpp < 8) {
			int p = (8 / bpp);
			// Below 8 bpp, p pixels share one byte and a partly used byte counts as used. For
			// example, x=5, bpp=4 and stride=4 give p=2, so 3 bytes are used and 1 is left.
			return stride - (x / p + ((x % p) == 0 ? 0 : 1));
		} else
			return stride - x * (bpp >> 3);
	}

	public void readPixel(int x, int y, int[] colorTempl) {
		if ((x >= 0 && x <= width - 1) && (y >= 0 && y <= height - 1)) {
			int bytesPerPixel = BaseImage.getHighByte(this.bitsPerPixel) >> 3;
			if (bytesPerPixel != 0) {
				int h = stride;
				byte[] b = (byte[]) data.getKey().getValue();
				// The row starts at y*stride. colorTempl needs at least bytesPerPixel slots, and
				// each byte is sign-extended into the int, so 0xFF arrives as -1.
				int idx = x * bytesPerPixel + y * h;
				for (int i = 0; i < bytesPerPixel; ++i)
					colorTempl[i] = b[idx++];
			}

		} else {
			throw new ArrayIndexOutOfBoundsException("x or y out of locked area");
		}
	}

}
