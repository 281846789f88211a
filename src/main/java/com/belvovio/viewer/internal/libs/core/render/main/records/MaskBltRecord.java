/*
 * Decodes a drawing record holding a destination rectangle, a raster operation, a transform, a
 * background color and mode, a bitmap and a mask bitmap. parse reads the fixed fields in order and
 * checks each of the four header and bits ranges against the array. Only after that does it decode
 * the image and then the mask, so a bad range throws before either bitmap is decoded.
 */
package com.belvovio.viewer.internal.libs.core.render.main.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.drawing.style2.BmpImage;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Record holding a bitmap and its mask bitmap together with the destination
 * rectangle and raster operation.
 */

public final class MaskBltRecord extends RecordBase {
	Rectangle bounds;
	Rectangle destRect;
	int rop;
	Point origin;
	AffineTransform transform;
	Color backColor;
	int backMode;
	BmpImage image;
	Point maskOffset;
	int usage;
	BmpImage mask;

	/// <summary>
	/// Gets the record type.
	/// </summary>
	@Override
	public int getRecordType() {
		return 78;
	}

	@Override
	public void parse(byte[] data, int offset, int length) throws ViewerException, IOException {
		// The bitmap and mask offsets read below are counted from this point, 8 bytes before the
		// first field.
		int baseOffset = offset - 8;

		bounds = ByteReader.readRectangle(data, offset);
		offset += 16;

		Point dpt = ByteReader.readPoint(data, offset);
		offset += 8;
		Dimension dsize = ByteReader.readDimension(data, offset);
		offset += 8;

		destRect = new Rectangle(dpt, dsize);

		rop = ByteReader.readInt(data, offset);
		offset += 4;

		origin = ByteReader.readPoint(data, offset);
		offset += 8;

		transform = ByteReader.readAffineTransform(data, offset);
		offset += 24;
		backColor = ByteReader.readColor(data, offset);
		offset += 4;
		backMode = ByteReader.readInt(data, offset);
		offset += 4;

		// These are the image's header offset and size followed by its bits offset and size, 4
		// bytes each, with the offsets relative to baseOffset.
		int bmiOffset = ByteReader.readInt(data, offset);
		offset += 4;
		int bmiSize = ByteReader.readInt(data, offset);
		offset += 4;
		int bitsOffset = ByteReader.readInt(data, offset);
		offset += 4;
		int bitsSize = ByteReader.readInt(data, offset);
		offset += 4;

		// A point and a usage value sit between the image's offset fields and the mask's offset
		// fields.
		maskOffset = ByteReader.readPoint(data, offset);
		offset += 8;

		usage = ByteReader.readInt(data, offset);
		offset += 4;

		int maskBmiOffSet = ByteReader.readInt(data, offset);
		offset += 4;
		int maskBmiSize = ByteReader.readInt(data, offset);
		offset += 4;
		int maskBitsOffset = ByteReader.readInt(data, offset);
		offset += 4;
		int maskBitsSize = ByteReader.readInt(data, offset);
		offset += 4;

		// Each offset is widened to long before it is added, so an offset near the int limit is
		// rejected instead of wrapping to a small position.
		checkRange(data, (long) baseOffset + bmiOffset, bmiSize);
		checkRange(data, (long) baseOffset + bitsOffset, bitsSize);
		checkRange(data, (long) baseOffset + maskBmiOffSet, maskBmiSize);
		checkRange(data, (long) baseOffset + maskBitsOffset, maskBitsSize);

		offset = baseOffset + bmiOffset;
		image = new BmpImage();
		image.readDib(data, offset, bmiSize, baseOffset + bitsOffset, bitsSize);

		// Mask image
		offset = baseOffset + maskBmiOffSet;
		mask = new BmpImage();
		mask.readDib(data, offset, maskBmiSize, baseOffset + maskBitsOffset, maskBitsSize);
	}

	/**
	 * Throws when a range starts below zero, has a negative size, or ends past data.length. A
	 * zero-size range at the end of the array passes.
	 */
	private static void checkRange(byte[] data, long start, int size) throws IOException {
		if (start < 0 || size < 0 || start + size > data.length) {
			throw new IOException("Bitmap data lies outside the record data");
		}
	}
}
