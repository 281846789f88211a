/*
 * Decodes image rows into an 8-bit indexed grayscale bitmap, where palette entry n is gray level
 * n. Components and codes are each converted to one gray byte. fillIfDefault stores that byte as
 * the pixel's palette index and counts the pixels that are not white.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageWithDecode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageXObject2;

public class Bitmap8BitGray extends AbstractFontDecoder {
	public Bitmap8BitGray(ImageXObject2 image, int i, int j, int k, ImageSource surface,
			ImageWithDecode fontDecoder, ColorMap palette, boolean flag, double d, double d1) {
		super(image, i, j, k, 198659, surface, fontDecoder, palette, d, d1);

		ColorPalette2 palThis = this.getBitmap().getColorPalette();
		Color2[] colorsThis = palThis.getEntries();

		// Fills all 256 entries with gray i4. When flag is set, alpha also equals i4, so black
		// becomes fully transparent and white opaque.
		for (int i4 = 0; i4 < 256; i4++) {
			Color2.fromArgb(flag ? i4 : 255, i4, i4, i4).copyTo(colorsThis[i4]);
		}
		this.getBitmap().setColorPalette(palThis);
		this.scratchBytes = new byte[1];
	}

	@Override
	protected byte[] encodeValues(double[] components) {
		this.fontDescriptor.convertToGray(components, this.tempValues);
		// The cast truncates, so a gray value of 0.5 yields 127.
		this.scratchBytes[0] = (byte) (this.tempValues[0] * 255);
		return this.scratchBytes;
	}

	@Override
	protected byte[] encodeCodes(int[] codes) {
		this.fontDescriptor.convertToGrayBytes(codes, this.scratchBytes);
		return this.scratchBytes;
	}

	@Override
	protected void fillIfDefault(int x, byte code, byte[] pixel) {
		byte pab = pixel[0];
		// position counts pixels whose index is below 255.
		if ((pab & 255) != 255) {
			this.position++;
		}
		this.rowData[x] = pab;
	}
}
