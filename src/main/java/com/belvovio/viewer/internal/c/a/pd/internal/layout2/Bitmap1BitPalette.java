/*
 * Decodes image rows into a one-bit-per-pixel paletted bitmap, where a set bit shows palette entry
 * 1 and a clear bit shows entry 0. The constructor builds the two-entry palette in one of three
 * ways: from grayscale, from an indexed color space, or from a white and black default. When no
 * decode target is given, it installs a gray color space as the encoder. decodeRow encodes a pixel
 * code through encodeCodes and passes the bytes to the inherited decodeScanline, which calls
 * fillIfDefault for each pixel to set bits in rowData. The encoded bytes are cached in lastOutput,
 * so a repeated code skips re-encoding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.DeviceGrayColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.IndexedColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.ColorComponents;
import com.belvovio.viewer.internal.c.a.pd.internal.colorvalues.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.color.DefaultColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageWithDecode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageXObject2;

public class Bitmap1BitPalette extends AbstractFontDecoder {
	public Bitmap1BitPalette(ImageXObject2 xObject, int width, int height, int length,
			ImageSource surfaceRectangle2,
			ImageWithDecode fontDescriptor, ColorMap colorMap, double x, double y) {
		super(xObject, width, height, length, 196865, surfaceRectangle2, fontDescriptor, colorMap, x, y);

		ColorPalette2 palThis = this.getBitmap().getColorPalette();
		// Grayscale sources map entry 0 to opaque white and entry 1 to opaque black.
		if (this.grayscale) {
			Color2.fromArgb(255, 255, 255, 255).copyTo(palThis.getEntries()[0]);
			Color2.fromArgb(255, 0, 0, 0).copyTo(palThis.getEntries()[1]);
		} else {
			IndexedColorSpace space = TypeHelper.castAs(xObject.getColorSpace(), IndexedColorSpace.class);
			if (space != null) {
				DefaultColorConverter converter = new DefaultColorConverter();

				// Entry 0 is the indexed color at index 0, converted through the space's own
				// converter. Only the first three encoded bytes are read, as red, green and blue.
				ColorComponents compThis = TypeHelper.castAs(converter.convert(space.getIndexedColor(0), space.getConverter()),
						ColorComponents.class);
				byte[] bytes = compThis.getEncodedValues();
				Color2.fromRgb(bytes[0] & 0xff, bytes[1] & 0xff, bytes[2] & 0xff).copyTo(palThis.getEntries()[0]);

				// A lookup table longer than one color's component count holds a second color at
				// index 1. Otherwise the converter's createConverter value supplies the color for
				// entry 1.
				ColorValue colorThis = (space.getLookupTable().length > space.getConverter().getComponentCount())
						? space.getIndexedColor(1)
						: space.getConverter().createConverter();

				compThis = TypeHelper.castAs(converter.convert(colorThis, space.getConverter()), ColorComponents.class);
				byte[] bytes1 = compThis.getEncodedValues();
				Color2.fromRgb(bytes1[0] & 0xff, bytes1[1] & 0xff, bytes1[2] & 0xff).copyTo(palThis.getEntries()[1]);
				// With markValue at 1, fillIfDefault sets a bit only for pixels whose encoded byte
				// equals 1.
				this.markValue = 1;
			} else {
				Color2.fromArgb(255, 255, 255, 255).copyTo(palThis.getEntries()[0]);
				Color2.fromArgb(255, 0, 0, 0).copyTo(palThis.getEntries()[1]);
			}
		}
		this.getBitmap().setColorPalette(palThis);
		if (this.fontDescriptor == null) {
			// Falling back to device gray gives encodeValues and encodeCodes a converter to call.
			this.fontDescriptor = new DeviceGrayColorSpace();
		}
		// One byte per pixel is enough, because each pixel encodes to a single palette index.
		this.scratchBytes = new byte[1];
	}

	public Color2 initFlags() {
		// Entry 1 is the color drawn for set bits.
		return this.getBitmap().getColorPalette().getEntries()[1];
	}

	public void setPalette(Color2 color) {
		ColorPalette2 palThis = this.getBitmap().getColorPalette();
		// Replaces the red, green and blue of entry 1 with the given color but keeps entry 1's
		// existing alpha, then writes the palette back.
		Color2.fromArgb(this.getBitmap().getColorPalette().getEntries()[1].getA() & 0xff, color.getR() & 0xff, color.getG() & 0xff,
				color.getB() & 0xff).copyTo(palThis.getEntries()[1]);
		this.getBitmap().setColorPalette(palThis);

	}

	@Override
	protected boolean canSkipDecode() {
		return false;
	}

	@Override
	protected byte[] encodeValues(double[] components) {
		this.fontDescriptor.convertToBinary(components, this.scratchBytes);
		return this.scratchBytes;
	}

	@Override
	protected byte[] encodeCodes(int[] codes) {
		this.fontDescriptor.convertCodesToBinary(codes, this.scratchBytes);
		return this.scratchBytes;
	}

	@Override
	protected void fillIfDefault(int x, byte code, byte[] pixel) {
		// Bits are only ORed in and never cleared, so a non-matching pixel keeps whatever bit the
		// row already held.
		if (pixel[0] == this.markValue) {
			// Bits are packed most significant first. For x = 10, the byte is 10 >> 3 = 1 and the
			// mask is 128 >> (10 & 7) = 32.
			int index = x >> 3;
			this.rowData[index] = (byte) (this.rowData[index] & 255
					| ((byte) (128 >> (x & 7))) & 255);
			// position counts the pixels drawn with entry 1.
			this.position++;
		}
	}

	/**
	 * Only codes[0] is read, so the whole row is drawn from the first code and the rest of the
	 * array is ignored.
	 */
	public final void decodeRow(int y, int[] codes) {
		int current = codes[0];
		// Re-encodes when hasLastCode forces it or when the low 16 bits differ from the cached
		// code. Clearing the flag lets later rows reuse the cache.
		if (this.hasLastCode || (current & 65535) != (this.lastCode & 65535)) {
			this.hasLastCode = false;
			this.inRange = false;
			this.lastCode = codes[0];
			// Codes inside the color map's inclusive range are not drawn, neither now nor on later
			// rows that repeat the same code.
			if (this.colorMap != null && (this.lastCode & 65535) >= this.colorMap.getRange()[0]
					&& (this.lastCode & 65535) <= this.colorMap.getRange()[1]) {
				this.inRange = true;
			}
			if (!this.inRange) {
				this.codeValues[0] = RasterStream.makeCode(current & 65535, 0);
				byte[] corrected = this.encodeCodes(this.codeValues);
				this.decodeScanline(y, corrected);
				// copied element by element so the shared scratch buffer is not aliased
				for (int i = 0; i < this.outputSize; i++) {
					lastOutput[i] = corrected[i];
				}
			}
		} else if (!this.inRange) {
			// For the same code as before and outside the range, the cached bytes are replayed
			// without calling encodeCodes.
			this.decodeScanline(y, this.lastOutput);
		}
	}
}
