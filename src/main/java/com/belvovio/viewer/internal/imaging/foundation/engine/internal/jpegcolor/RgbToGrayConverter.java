/*
 * Reduces packed ARGB rows to one luma byte per pixel. The luma comes from integer lookup tables
 * built in the constructor, using the same weights as the YCbCr converter's Y channel.
 */
package com.belvovio.viewer.internal.imaging.foundation.engine.internal.jpegcolor;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanlineFilter;

public class RgbToGrayConverter extends ScanlineFilter {
	private final int[] lumaTable;

	public RgbToGrayConverter(RowRenderer next) {
		this.next = next;
		this.pixelFormat = PixelFormat2.getGrayscale();
		// 16.16 fixed-point lookup tables for the RGB to YCbCr coefficients
		lumaTable = new int[256 << 3];
		for (int i = 0; i <= 255; i++) {
			// Segments 0 to 2 give the red, green and blue weights; the 32768 in segment 2 rounds
			// the final shift to the nearest integer.
			lumaTable[i + 0*256] = toFixedPoint(0.299) * i;
			lumaTable[i + 1*256] = toFixedPoint(0.587) * i;
			lumaTable[i + 2*256] = toFixedPoint(0.114) * i + (32768);

			lumaTable[i + 3*256] = -toFixedPoint(0.16874) * i;
			lumaTable[i + 4*256] = -toFixedPoint(0.33126) * i;
			lumaTable[i + 5*256] = toFixedPoint(0.5) * i + (128 << 16) + (32768) - 1;

			lumaTable[i + 6*256] = -toFixedPoint(0.41869) * i;
			lumaTable[i + 7*256] = -toFixedPoint(0.08131) * i;
		}
	}

	private static int toFixedPoint(double value) {
		return (int) (((value) * 65536.0) + 0.5);
	}

	@Override
	protected void convertToBytes( int[] colors,  byte[] bytes) {
		int i = 0;
		for (int c = 0; c < colors.length; c++) {
			int color = colors[c];
			byte r = (byte) ((color >> 16) & 0xFF);
			byte g = (byte) ((color >> 8) & 0xFF);
			byte b = (byte) ((color) & 0xFF);

			// Pure green gives 38470 * 255 + 32768 = 9842618, which shifts right by 16 to 150.
			bytes[i++] = (byte) ((lumaTable[0x000 + (r & 0xFF)]
					+ lumaTable[0x100 + (g & 0xFF)]
					+ lumaTable[0x200 + (b & 0xFF)]) >> 16);
		}
	}
}
