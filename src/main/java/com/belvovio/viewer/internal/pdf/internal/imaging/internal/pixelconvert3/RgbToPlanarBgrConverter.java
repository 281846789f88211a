/*
 * Writes pixels as interleaved blue, green, red bytes, three per pixel. The source is either
 * interleaved red, green, blue rows or three separate planes read as red, green and blue. The
 * planar path walks the region given by bounds, while the row path walks width pixels from each
 * row start.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class RgbToPlanarBgrConverter extends PixelConverterBase {
	@Override
	protected void convertRow(byte[] pixels, int srcOffsetY, int srcOffsetX, int width, int height, byte[] bytes, int destOffsetY, int destLineSize) {
		int stride = this.srcLineSize;
		for (int row = 0; row < height; row++) {
			int srcIndex = srcOffsetY + row * stride;
			int destIndex = destOffsetY + row * destLineSize;

			int currSrcIndex = srcIndex;
			int currDestIndex = destIndex;
			for (int col = 0; col < width; col++) {
				byte red = pixels[currSrcIndex++];
				byte green = pixels[currSrcIndex++];
				byte blue = pixels[currSrcIndex++];

				// Blue
				bytes[currDestIndex++] = blue;

				// Green
				bytes[currDestIndex++] = green;

				// Red
				bytes[currDestIndex++] = red;
			}
		}
	}

	@Override
	protected void convertPlanarRows(Rectangle2 bounds, byte[][] pixels, int srcOffsetY, int srcOffsetX, int width, int height, byte[] bytes, int destOffset, int destLineSize, int srcStride) {
		// The planar source begins at the bounds' top row, and srcIndex then advances by srcStride
		// per row. Each row reads columns from getLeft() to just before getRight() in planes 0, 1
		// and 2.
		int srcIndex = srcOffsetY + srcStride * bounds.getTop();
		int destIndex = destOffset;
		int left = bounds.getLeft();
		int right = bounds.getRight();

		for (int y = 0; y < height; y++) {
			int currIndex = destIndex;
			for (int x = left; x < right; x++) {
				byte red = pixels[0][srcIndex + x];
				byte green = pixels[1][srcIndex + x];
				byte blue = pixels[2][srcIndex + x];

				// Blue
				bytes[currIndex++] = blue;

				// Green
				bytes[currIndex++] = green;

				// Red
				bytes[currIndex++] = red;
			}

			srcIndex += srcStride;
			destIndex += destLineSize;
		}
	}
}
