/*
 * Converts packed ARGB rows to four bytes per pixel with the plain CMYK formula, taking black as
 * the smallest of cyan, magenta and yellow. The constructor stores the downstream renderer and a
 * CMYK pixel format for the base class.
 */
package com.belvovio.viewer.internal.imaging.foundation.engine.internal.jpegcolor;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.RowRenderer;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.ScanlineFilter;

public class ArgbToCmykConverter extends ScanlineFilter {
	public ArgbToCmykConverter(RowRenderer next) {
		this.next = next;
		this.pixelFormat = PixelFormat2.getCmyk();
	}

	@Override
	protected void convertToBytes( int[] colors,  byte[] bytes) {
		int i = 0;
		for (int c = 0; c < colors.length; c++) {
			int color = colors[c];
			byte r = (byte) ((color >> 16) & 0xFF);
			byte g = (byte) ((color >> 8) & 0xFF);
			byte b = (byte) ((color) & 0xFF);

			// Each channel becomes its complement fraction, so 0 maps to 1.0 and 255 to 0.0; alpha
			// bits are ignored.
			double cyan = 1 - ((r & 0xFF) / 255.0);
			double magenta = 1 - ((g & 0xFF) / 255.0);
			double yellow = 1 - ((b & 0xFF) / 255.0);
			double black = MathUtils.minDouble(MathUtils.minDouble(MathUtils.minDouble(1, cyan), magenta), yellow);

			// Near-black pixels skip the division, which would divide by zero when black is 1.
			// Pure black yields 255, 255, 255, 0.
			if (MathUtils.abs(black - 1) < 0.001) {

				cyan = 0;
				magenta = 0;
				yellow = 0;
			} else {

				// Removes the black share and rescales the rest, e.g. RGB (128, 0, 0) gives black
				// ≈ 0.498, then cyan 0, magenta 1, yellow 1.
				cyan = (cyan - black) / (1 - black);
				magenta = (magenta - black) / (1 - black);
				yellow = (yellow - black) / (1 - black);
			}

			// Bytes are stored inverted as 255 * (1 - value), so pure red gives 255, 0, 0, 255;
			// bytes needs four entries per color.
			bytes[i++] = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * (1 - cyan)));
			bytes[i++] = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * (1 - magenta)));
			bytes[i++] = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * (1 - yellow)));
			bytes[i++] = (byte) MathUtils.maxDouble(0, MathUtils.minDouble(255, 255 * (1 - black)));
		}
	}
}
