/*
 * Decodes image rows into a 24-bit bitmap with three bytes per pixel. encodeValues turns color
 * components into three bytes, either through the decode color space or directly, and encodeCodes
 * converts pixel codes. fillIfDefault stores each pixel's bytes in reverse order in rowData and
 * counts the pixels that are not pure white.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageWithDecode;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageXObject2;

public class Bitmap24BitRgb extends AbstractFontDecoder {
	public Bitmap24BitRgb(ImageXObject2 image, int ix, int iy, int t,
			ImageSource sobj, ImageWithDecode dec, ColorMap pd, double x,
			double y) {
		super(image, ix, iy, t, 137224, sobj, dec, pd, x, y);
		this.scratchBytes = new byte[3];
	}

	/**
	 * Passes its first argument to decodeScanline as the row index.
	 */
	public void writePixels(int rgb, byte[] codes) {
		super.decodeScanline(rgb, codes);
	}

	@Override
	protected byte[] encodeValues(double[] components) {
		// Unless notPerceptual is set, components first go through the decode color space into
		// tempValues; otherwise the raw components are scaled. Either way each value is multiplied
		// by 255, so 0.5 becomes 127.5 before castToByte.
		if (!this.notPerceptual) {
			this.fontDescriptor.convert(components, this.tempValues);
			this.scratchBytes[2] = TypeHelper.castToByte(Double.valueOf(this.tempValues[2] * 255.0),
					14);
			this.scratchBytes[1] = TypeHelper.castToByte(Double.valueOf(this.tempValues[1] * 255.0),
					14);
			this.scratchBytes[0] = TypeHelper.castToByte(Double.valueOf(this.tempValues[0] * 255.0),
					14);
		} else {
			this.scratchBytes[2] = TypeHelper.castToByte(Double.valueOf(components[2] * 255.0),
					14);
			this.scratchBytes[1] = TypeHelper.castToByte(Double.valueOf(components[1] * 255.0),
					14);
			this.scratchBytes[0] = TypeHelper.castToByte(Double.valueOf(components[0] * 255.0),
					14);
		}
		return this.scratchBytes;
	}

	@Override
	protected byte[] encodeCodes(int[] codes) {
		this.fontDescriptor.convertToBytes(codes, this.scratchBytes);
		return this.scratchBytes;
	}

	@Override
	protected void fillIfDefault(int p, byte a, byte[] pixel) {
		// Three bytes per pixel, so pixel 4 starts at offset 12.
		int i = p * 3;
		byte pab2 = pixel[2];
		byte pab1 = pixel[1];
		byte pab0 = pixel[0];
		// position counts pixels where any byte is below 255, that is, pixels that are not pure
		// white.
		if ((((pab2 & 255)) != 255) || ((((pab1 & 255)) != 255))
				|| (((pab0 & 255)) != 255)) {
			this.position++;
		}
		// Bytes are stored reversed: encoded byte 0 goes to offset i + 2 and byte 2 goes to offset
		// i.
		this.rowData[i + 2] = pab0;
		this.rowData[i + 1] = pab1;
		this.rowData[i] = pab2;
	}
}
