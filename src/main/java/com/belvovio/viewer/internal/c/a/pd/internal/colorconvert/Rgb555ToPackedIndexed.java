/*
 * Turns 16-bit pixels holding three 5-bit fields into packed palette indices. Each pixel is read
 * little-endian, its fields are expanded to 8 bits and placed in an opaque ARGB int, and the
 * nearest color table entry is looked up. An index above maxValue becomes packedPaletteIndex. The
 * field b gathers indices from the high bits downward and is written out when full or at the end
 * of a row, which leaves it 0 between rows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.ColorTable;

public class Rgb555ToPackedIndexed extends PackedPixelConverter {
	private byte b;

	public Rgb555ToPackedIndexed(int renderingWidth, int renderingHeight, int sourceBitsPerPixel, Matrix2 sourceDataReader, Rectangle2 rect, Matrix2 rangeBasedDataReader, int packedBitsPerPixel, ColorTable packedPalette, int packedPaletteIndex) {
		super(renderingWidth, renderingHeight, sourceBitsPerPixel, sourceDataReader, rect.copy(), rangeBasedDataReader, packedBitsPerPixel, packedPalette, packedPaletteIndex);
	}

	@Override
	protected void packRow(byte[] sourceRowsBuffer, int sourceRowOffset, int x, int width, int height, byte[] sourceBuffer, int sourceOffset, int lineSize, int initialShift) {
		int actualSourceRowOffset, sourceBufferIndex, sourceRowsBufferIndex, destByte, pixel;
		int b;

		for (int j = 0; j < height; j++) {
			actualSourceRowOffset = sourceRowOffset + sourceLineSize * j;
			sourceBufferIndex = sourceOffset + lineSize * j;
			destByte = initialShift;

			for (int i = 0; i < width; i++) {
                                    // Pixel i is read at i * bytesPerRow past the row start, so
                                    // the inherited bytesPerRow serves as the per-pixel stride
                                    // here.
                                    sourceRowsBufferIndex = i * bytesPerRow + actualSourceRowOffset;

                                    pixel = (0xFF & sourceRowsBuffer[sourceRowsBufferIndex]) | (0xFF & sourceRowsBuffer[sourceRowsBufferIndex + 1]) << 8;

                                    // Expand each 5-bit channel to 8 bits and build an opaque ARGB value
                                    b = 0xFF000000 | (int)(((pixel & 0x7c00) >> 10) * (255D / 31D) + 0.5D) << 16 | (int)(((pixel & 0x3e0) >> 5) * (255D / 31D) + 0.5D) << 8 | (int)((pixel & 0x1f) * (255D / 31D) + 0.5D);

                                    // Bits 10–14 land in bits 16–23, bits 5–9 in bits 8–15 and
                                    // bits 0–4 in bits 0–7. For example, fields 31, 16, 0 give
                                    // 0xFFFF8400 before the lookup.
                                    b = palette.getNearestIndex(b);

                                    if (b > maxValue) {
                                            b = packedPaletteIndex;
                                    }

                                    this.b = (byte) ((this.b & 0xFF) | (byte)(b << destByte) & 0xFF);

                                    destByte -= bitsPerPixel;

                                    // The last pixel of a row forces a write even when the byte is
                                    // only partly filled, so no output byte holds indices from two
                                    // rows.
                                    if (destByte < 0 || i + 1 == width) {
                                            destByte = bitShift;

                                            sourceBuffer[sourceBufferIndex++] = this.b;

                                            this.b = 0;
                                    }
			}
		}
	}
}
