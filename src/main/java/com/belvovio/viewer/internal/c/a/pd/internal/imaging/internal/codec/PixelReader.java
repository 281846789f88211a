/*
 * Copies a bitmap's pixel rows out of a stream into one tightly packed byte array, first reading
 * an int palette when the pixel format has one. Packed row width comes from the region's bits per
 * pixel (top) and depth, the row count from left, and the stored row stride from right. Any bytes
 * of a stored row beyond the packed width are skipped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ClipRegion;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.formats.PixelFormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class PixelReader {
	/**
	 * Region header giving format, width, row count and stride; readPixels only reads it.
	 */
	private final ClipRegion source;

	public PixelReader(ClipRegion source) {
		this.source = source;
	}

	public DefaultBlock readPixels(Stream2 stream) {
		DefaultBlock result = new DefaultBlock();

		// The palette is read from the same stream first, so the pixel rows start after it.
		if (PixelFormatUtils.hasPalette(source.getTop())) {
			BinaryReader binaryReader = new BinaryReader(stream);
			result.setPalette(IntArrayCodec.readIntArray(binaryReader));
		}

		// For example, 4 bits per pixel and depth 5 give (20 + 7) / 8 = 3 bytes per row. This and
		// rows times row bytes are bounded by Integer.MAX_VALUE, so the casts and array size below
		// fit in int.
		long rowBytes = ((long) PixelFormatUtils.getBitsPerPixel(source.getTop()) * source.getDepth() + 7) / 8;
		int rowsCount = source.getLeft();
		if (rowBytes < 0 || rowBytes > Integer.MAX_VALUE || rowsCount < 0
				|| rowBytes * rowsCount > Integer.MAX_VALUE) {
			throw new ImagingException("Invalid bitmap dimensions.");
		}
		int bytesInRow = (int) rowBytes;
		// Padding per stored row; for example, a stride of 4 with 3 packed bytes leaves 1 byte per
		// row.
		int recordBytesInRow = source.getRight() - bytesInRow;
		int ptr = 0;
		byte[] pixels = new byte[rowsCount * bytesInRow];
		for (int iRow = 0; iRow < rowsCount; iRow++) {
			// Each row goes to the next free position in pixels, then seek is called with the
			// padding size.
			stream.read(pixels, ptr, bytesInRow);
			ptr += bytesInRow;

			// skip the remaining bytes of the stored row
			stream.seek(recordBytesInRow, 1);
		}

		result.setPixels(pixels);

		return result;
	}
}
