/*
 * Maps each 3-byte pixel to the nearest entry of a color table and packs the resulting indices
 * several to a byte, starting from the high bits. An index above maxValue is replaced by
 * packedPaletteIndex. The field b collects bits across pixels and is written out when it fills or
 * a row ends, so it is back to 0 after any row of nonzero width.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorTable;

public class Rgb24ToPackedIndexed extends PackedPixelConverter {
	private byte b;

	public Rgb24ToPackedIndexed(int renderingWidth, int renderingHeight, int sourceBitsPerPixel, Matrix2 sourceDataReader, Rectangle2 rect, Matrix2 rangeBasedDataReader, int packedBitsPerPixel, ColorTable packedPalette, int packedPaletteIndex) {
		super(renderingWidth, renderingHeight, sourceBitsPerPixel, sourceDataReader, rect.copy(), rangeBasedDataReader, packedBitsPerPixel, packedPalette, packedPaletteIndex);
	}

	@Override
	protected void packRow(byte[] sourceRowsBuffer, int sourceRowOffset, int x, int width, int height, byte[] sourceBuffer, int sourceOffset, int lineSize, int initialShift) {
		int actualSourceRowOffset, sourceBufferIndex, sourceRowsBufferIndex, destByte;
		int b;
		for (int j = 0; j < height; j++) {
			actualSourceRowOffset = sourceRowOffset + sourceLineSize * j;
			sourceBufferIndex = sourceOffset + lineSize * j;
			destByte = initialShift;
			sourceRowsBufferIndex = actualSourceRowOffset;
			for (int i = 0; i < width; i++) {

				b = 0xFF;

				// The first byte lands in bits 0-7 under alpha 0xFF. For example, bytes 0x10,
				// 0x20, 0x30 give 0xFF302010.
				b = b << 24 | (0xFF & sourceRowsBuffer[sourceRowsBufferIndex + 2]) << 16
						| (0xFF & sourceRowsBuffer[sourceRowsBufferIndex + 1]) << 8
						| (0xFF & sourceRowsBuffer[sourceRowsBufferIndex]);
				sourceRowsBufferIndex += 3;

				b = palette.getNearestIndex(b);

				if (b > maxValue) {
					b = packedPaletteIndex;
				}

				// The index is shifted to destByte and cut to 8 bits, so any bits shifted past bit
				// 7 are lost.
				this.b = (byte) ((this.b & 0xFF) | (byte)(b << destByte) & 0xFF);

				// With 2 bits per pixel and initialShift 6, indices land at shifts 6, 4, 2 and 0.
				// The next step gives -2, and the byte is written out.
				destByte -= bitsPerPixel;

				if (destByte < 0 || i + 1 == width) {
					destByte = bitShift;

					sourceBuffer[sourceBufferIndex++] = this.b;

					this.b = 0;
				}
			}
		}
	}
}
