/*
 * Writes decoded pixels into a 24-bit row buffer with three bytes per pixel. Each pixel's bytes
 * are stored in reverse order, and pixels that are not pure white are counted in position. Unlike
 * Bitmap24BitRgb, this class takes no image object and defines no encoders of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageWithDecode;

public class Bitmap24BitRgbPixels extends RasterDecoder {
	public Bitmap24BitRgbPixels(int ix, int iy, int t, ImageSource sobj,
			ImageWithDecode dec, ColorMap gi, double x, double y) {
		super(ix, iy, t, 137224, sobj, dec, gi, x, y);
	}

	public void writePixels(int rgb, byte[] codes) {
		this.decodeScanline(rgb, codes);
	}

	@Override
	protected void fillIfDefault(int p, byte a, byte[] pixel) {
		// Pixel p starts at byte p * 3. A pixel decoded as 10, 20, 30 is stored as 30, 20, 10.
		int i = p * 3;
		byte pab2 = pixel[2];
		byte pab1 = pixel[1];
		byte pab0 = pixel[0];
		if ((((pab2 & 255)) != 255) || ((((pab1 & 255)) != 255))
				|| (((pab0 & 255)) != 255)) {
			this.position++;
		}
		this.rowData[i] = pab2;
		this.rowData[i + 1] = pab1;
		this.rowData[i + 2] = pab0;
	}
}
