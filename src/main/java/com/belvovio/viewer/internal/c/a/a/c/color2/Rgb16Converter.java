package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;

/**
 * Expands 16-bit samples to three bytes: the 555 layout in convertDirect and the 565 layout in
 * convertAlternate.
 */
public class Rgb16Converter extends ModeSwitchingConverter {
	/**
	 * Converts RGB555 samples of the specified rows to RGB.
	 * @param data The original data
	 * @param start The offset of the first source row
	 * @param offsetX The horizontal offset
	 * @param samples The number of samples per row
	 * @param sourceRows The count of rows to process
	 * @param destination The bytes array of processed image
	 * @param destinationOffset The row offset in the "destination" array
	 * @param destinationBitmapWidth The destination row stride in bytes
	 */
	@Override
	protected void convertDirect(byte[] data, int start, int offsetX, int samples, int sourceRows,
			byte[] destination, int destinationOffset, int destinationBitmapWidth) {
		for (int j = 0; j < sourceRows; j++) {
			int index = start + lineSize * j;
			int destIdx = j * destinationBitmapWidth + destinationOffset;
			// idx0 counts from the row start, two little-endian bytes per sample, and offsetX is
			// not applied.
			for (int v = 0, idx0 = 0; v < samples; ++v) {
				int B = data[index + idx0] & 0xff;
				int G = data[index + idx0 + 1] & 0xff;
				G = G << 8;
				int b = B | G;

				// The fields are red in bits 10 to 14, green in 5 to 9 and blue in 0 to 4, each
				// scaled by 255 / 31, and bit 15 is ignored.
				byte r = CharFactory.toByte(8.225806451612904 * ((b & 0x7C00) >> 10) + 0.5, 14);
				byte G0 = CharFactory.toByte(8.225806451612904 * ((b & 0x3E0) >> 5) + 0.5, 14);
				byte B0 = CharFactory.toByte(8.225806451612904 * (b & 0x1F) + 0.5, 14);
				// Unlike Rgb555ToBgrConverter, the order here is red, green, blue.
				destination[destIdx++] = r;
				destination[destIdx++] = G0;
				destination[destIdx++] = B0;
				idx0 += 2;
			}
		}
	}

	/**
	 * Converts RGB565 samples of the specified rows to RGB.
	 * @param data The original data
	 * @param start The offset of the first source row
	 * @param offsetX The horizontal offset
	 * @param samples The number of samples per row
	 * @param sourceRows The count of rows to process
	 * @param destination The bytes array of processed image
	 * @param destinationOffset The row offset in the "destination" array
	 * @param destinationBitmapWidth The destination row stride in bytes
	 */
	@Override
	protected void convertAlternate(byte[] data, int start, int offsetX, int samples, int sourceRows,
			byte[] destination, int destinationOffset, int destinationBitmapWidth) {
		for (int j = 0; j < sourceRows; j++) {
			int index = start + lineSize * j;
			int destIdx = j * destinationBitmapWidth + destinationOffset;
			for (int v = 0, idx0 = 0; v < samples; ++v) {
				int B = data[index + idx0] & 0xff;
				int G = data[index + idx0 + 1] & 0xff;
				G = G << 8;
				int b = B | G;

				// Red takes bits 11 to 15 and blue bits 0 to 4, each scaled by 255 / 31.
				byte r = CharFactory.toByte(8.225806451612904 * ((b & 0xF800) >> 11) + 0.5, 14);
				// Green has six bits, so it scales by 255 / 63: a field of 63 gives 255 before the
				// added 0.5.
				byte G0 = CharFactory.toByte(4.0476190476190474 * ((b & 0x7E0) >> 5) + 0.5, 14);
				byte B0 = CharFactory.toByte(8.225806451612904 * (b & 0x1F) + 0.5, 14);
				destination[destIdx++] = r;
				destination[destIdx++] = G0;
				destination[destIdx++] = B0;
				idx0 += 2;
			}
		}
	}
}
