/*
 * Swaps the first and third byte of each three-byte pixel, turning blue-green-red into
 * red-green-blue. convertLine reads interleaved rows, and convertPlanarLine reads three separate
 * colour planes limited to a rectangle. Both methods walk pixelsHeight rows, stepping through the
 * source by a source stride and through the destination by the given output line size.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.codepages.Rectangle2;

public class BgrPlanarReorder extends PixelConverter {
	@Override
	protected void convertLine(byte[] bgrData, int bgrBytesPerPixel, int bgrLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int rgbLineSize) {
		// The row stride always comes from the inherited srcLineSize, whatever value the caller
		// passed in.
		bgrLineSize = srcLineSize;

		for (int y = 0; y < pixelsHeight; y++) {
			// The value passed as bgrBytesPerPixel acts as the byte offset of the first source
			// row, not as a per-pixel step; pixels always advance three bytes.
			int bgrIndex = bgrBytesPerPixel + bgrLineSize * y;
			int rgbIndex = y * rgbLineSize + pixelsIndex;

			int x = bgrIndex;
			int i = rgbIndex;
			for (int k = 0; k < pixelsWidth; k++) {
				byte b = bgrData[x++];
				byte g = bgrData[x++];
				byte r = bgrData[x++];
				pixels[i++] = r;
				pixels[i++] = g;
				pixels[i++] = b;
			}
		}
	}

	@Override
	protected void convertPlanarLine(Rectangle2 rectangle, byte[][] planarPackedBgrData, int bgrBytesPerPixel, int bgrLineSize, int bgrByteWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int rgbLineSize, int srcLineByteWidth) {
		// Starts at the rectangle's top row, at the same position in every plane, with the value
		// passed as bgrBytesPerPixel as the base offset.
		int packedIndex = bgrBytesPerPixel + srcLineByteWidth * rectangle.getTop();
		int rgbIndex = pixelsIndex;

		int left = rectangle.getLeft();
		int right = rectangle.getRight();

		// planes are stored as blue, green, red
		for (int y = 0; y < pixelsHeight; y++) {
			int k = rgbIndex;
			// Only columns from left up to, but not including, right are copied. For example, left
			// 2 and right 5 give 3 pixels, or 9 output bytes per row, written from the start of
			// the output row whatever left is.
			for (int x = left; x < right; x++) {
				pixels[k++] = planarPackedBgrData[2][packedIndex + x];
				pixels[k++] = planarPackedBgrData[1][packedIndex + x];
				pixels[k++] = planarPackedBgrData[0][packedIndex + x];
			}
			// Each plane advances by srcLineByteWidth per row while the output advances by
			// rgbLineSize, so the two strides may differ.
			packedIndex += srcLineByteWidth;
			rgbIndex += rgbLineSize;
		}
	}
}
