/*
 * Maps each source pixel to the nearest colour index of the inherited palette and packs several
 * indices into each destination byte, starting at the high bits. The bitBuffer field collects one
 * output byte across pixels and is written out when the shift drops below zero or the row ends.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class PaletteDitherPacker extends IndexedPaletteConverter {
	private byte bitBuffer;

	@Override
	protected void convertRowIndexed(byte[] bgraData, int bgraBytesPerPixel, int bgraLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int destColorIndexLineSize, int destColorIndexBits) {
		for (int y = 0; y < pixelsHeight; y++) {
			int bgraIndex = bgraBytesPerPixel + srcLineSize * y;
			int colorIndexIndex = y * destColorIndexLineSize + pixelsIndex;

			int dstColorBit = destColorIndexBits;
			int x = bgraIndex;
			for (int k = 0; k < pixelsWidth; k++) {
				int pos = x;
				byte b = bgraData[pos++];
				byte g = bgraData[pos++];
				byte r = bgraData[pos];
				// Only the first three bytes of each pixel are read, taken as blue, green and red,
				// and are combined into an opaque 0xFFRRGGBB value for the palette lookup.
				int color = 0xFF000000 | (0xFF & r) << 16 | (0xFF & g) << 8 | (0xFF & b);
				int colorIndex = colorPalette.getNearestColorIndex(color);

				// Indices above indexMask would not fit the packed field, so they are replaced by
				// transparentIndex.
				if (colorIndex > indexMask)
					colorIndex = transparentIndex;

				// several palette indices are packed into one byte, highest bits first
				bitBuffer = (byte)((0xFF & bitBuffer) | (0xFF & (byte)(((int)colorIndex << dstColorBit))));
				// Example: with a starting shift of 6 and 2 bits per index, shifts 6, 4, 2 and 0
				// fill one byte, and the next step gives -2, forcing a flush.
				dstColorBit -= destBitsPerPixel;
				// The last pixel of a row always flushes, so a partly filled byte is still written
				// and each row starts with an empty buffer. Later bytes in the same row restart at
				// initialShift rather than destColorIndexBits.
				if (dstColorBit < 0 || k + 1 == pixelsWidth) {
					dstColorBit = initialShift;
					pixels[colorIndexIndex++] = bitBuffer;

					bitBuffer = 0;
				}
				// Consecutive source pixels are bytesPerRow bytes apart.
				x += bytesPerRow;
			}
		}
	}
}
