/*
 * Converts packed ARGB rows to three bytes per pixel, Y then Cb then Cr. The per-pixel work uses
 * integer lookups built once in the constructor instead of floating-point math.
 */
package com.belvovio.viewer.internal.imaging.foundation.engine.internal.jpegcolor;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanlineFilter;

public class ArgbToYCbCrConverter extends ScanlineFilter {
	private final int[] yccTable;

	public ArgbToYCbCrConverter(RowRenderer next) {
		this.next = next;
		this.pixelFormat = PixelFormat2.getYCbCr();
		// 16.16 fixed-point lookup tables for the RGB to YCbCr coefficients
		yccTable = new int[256 << 3];
		for (int i = 0; i <= 255; i++) {
			yccTable[i + 0*256] = toFixedPoint(0.299) * i;
			yccTable[i + 1*256] = toFixedPoint(0.587) * i;
			yccTable[i + 2*256] = toFixedPoint(0.114) * i + (32768);

			yccTable[i + 3*256] = -toFixedPoint(0.16874) * i;
			yccTable[i + 4*256] = -toFixedPoint(0.33126) * i;
			yccTable[i + 5*256] = toFixedPoint(0.5) * i + (128 << 16) + (32768) - 1;

			yccTable[i + 6*256] = -toFixedPoint(0.41869) * i;
			yccTable[i + 7*256] = -toFixedPoint(0.08131) * i;
		}
	}

	private static int toFixedPoint(double value) {
		// Rounds to the nearest 1/65536, e.g. 0.299 becomes 19595.
		return (int) (((value) * 65536.0) + 0.5);
	}


	@Override
	protected void convertToBytes( int[] colors,  byte[] bytes) {
		if (colors.length*3 != bytes.length)
			throw new IllegalArgumentException("Cannot convert colors.");

		int i = 0;
		for (int c = 0; c < colors.length; c++) {
			int color = colors[c];
			byte r = (byte) ((color >> 16) & 0xFF);
			byte g = (byte) ((color >> 8) & 0xFF);
			byte b = (byte) ((color) & 0xFF);

			// For white the three Y terms sum to 65536 * 255 + 32768, which shifts down to 255; Cb
			// for white comes out at 128.
			bytes[i++] = (byte) ((yccTable[0x000 + (r & 0xFF)] + yccTable[0x100 + (g & 0xFF)]
					+ yccTable[0x200 + (b & 0xFF)]) >> 16);
			bytes[i++] = (byte) ((yccTable[0x300 + (r & 0xFF)] + yccTable[0x400 + (g & 0xFF)]
					+ yccTable[0x500 + (b & 0xFF)]) >> 16);
			bytes[i++] = (byte) ((yccTable[0x500 + (r & 0xFF)] + yccTable[0x600 + (g & 0xFF)]
					+ yccTable[0x700 + (b & 0xFF)]) >> 16);

		}

	}
}
