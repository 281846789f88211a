/*
 * Decodes image rows into a 32-bit bitmap with four bytes per pixel: three color bytes in reverse
 * order followed by an alpha byte. Color components are encoded to three bytes, either through the
 * decode color space or directly. fillIfDefault derives each alpha byte from the pixel's own
 * alpha, scaled by the global factor that setAlpha stores in defaultByte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageWithDecode;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageXObject2;

public class Bitmap32BitRgba extends AbstractFontDecoder implements AlphaAware {
	public Bitmap32BitRgba(ImageXObject2 image, int i, int j, int k, ImageSource surface,
			ImageWithDecode fontDecoder, ColorMap palette, double d, double d1) {
		super(image, i, j, k, 2498570, surface, fontDecoder, palette, d, d1);
		// Only the three color bytes are encoded here; the fourth byte is computed in
		// fillIfDefault.
		this.scratchBytes = new byte[3];

	}

	@Override
	protected byte[] encodeValues(double[] components) {
		// Each value is scaled by 255 before castToByte, so 1.0 becomes 255.0.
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
		// Four bytes per pixel, so pixel 3 starts at offset 12.
		int d = p * 4;
		byte pab2 = pixel[2];
		byte pab1 = pixel[1];
		byte pab0 = pixel[0];
		// position counts pixels whose color bytes are not all 255.
		if (((pab2 & 255) != 255) || ((pab1 & 255) != 255)
				|| (((pab0 & 255)) != 255)) {
			this.position++;
		}
		this.rowData[d] = pab2;
		this.rowData[d + 1] = pab1;
		this.rowData[d + 2] = pab0;
		// Integer arithmetic scales the pixel alpha by defaultByte. For example, a = 200 and
		// defaultByte = 128 give 25600 / 255 = 100.
		this.rowData[d + 3] = (byte) (((a & 255)) * (this.defaultByte & 255) / 255);
	}

	@Override
	public void setAlpha(float alpha) {
		// Marks the bitmap as changed so the new alpha takes effect. The value is then converted
		// to a byte: 0.5 gives (int) 127.5 = 127 before clampByte.
		this.isDirty = true;
		this.defaultByte = (byte) ByteStringConverter
				.clampByte((int) (alpha * 255.0F));
	}
}
