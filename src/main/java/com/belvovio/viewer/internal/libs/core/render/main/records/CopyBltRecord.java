/*
 * Decodes one drawing record from a byte array and later draws its bitmap. parse reads fixed-size
 * fields in order, checks that the bitmap header and pixel ranges fit inside the array, and then
 * decodes the bitmap. processBlock reads image, destOrigin and srcRect, so it must run after
 * parse. The draw uses the fixed SRCCOPY code with no source rectangle, placing the bitmap at
 * destOrigin at srcRect's size.
 */
package com.belvovio.viewer.internal.libs.core.render.main.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.drawing.style2.BmpImage;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

/// <summary>
/// Record that copies its bitmap to the destination origin, sized like the source rectangle.
/// </summary>
public final class CopyBltRecord extends RecordBase {
	Rectangle bounds;
	Point destOrigin;
	Rectangle srcRect;
	AffineTransform transform;
	int rop;
	int usage;
	int backMode;
	BmpImage image;

	/// <summary>
	/// Gets the record type.
	/// </summary>
	@Override
	public int getRecordType() {
		return 80;
	}

	@Override
	public void parse(byte[] data, int offset, int length) throws ViewerException, IOException {
		// The bitmap offsets stored in the record are counted from this point, 8 bytes before the
		// first field read here.
		int baseOffset = offset - 8;

		bounds = ByteReader.readRectangle(data, offset);
		offset += 16;

		destOrigin = ByteReader.readPoint(data, offset);
		offset += 8;

		Point srcOrigin = ByteReader.readPoint(data, offset);
		offset += 8;

		Dimension destSize = ByteReader.readDimension(data, offset);
		offset += 8;

		// The source rectangle pairs the source origin with the size read just before it, so the
		// later draw gives the destination that same width and height.
		srcRect = new Rectangle(srcOrigin, destSize);

		transform = ByteReader.readAffineTransform(data, offset);
		offset += 24;

		int bmiOffSet = ByteReader.readInt(data, offset);
		offset += 4;
		int bmiSize = ByteReader.readInt(data, offset);
		offset += 4;
		int bitsOffset = ByteReader.readInt(data, offset);
		offset += 4;
		int bitsSize = ByteReader.readInt(data, offset);
		offset += 4;

		rop = ByteReader.readInt(data, offset);
		offset += 4;

		usage = ByteReader.readInt(data, offset);
		offset += 4;
		backMode = ByteReader.readInt(data, offset);
		offset += 4;

		// Both ranges are checked before readDib, so an offset or size that falls outside data
		// throws IOException instead of reading past the array.
		checkRange(data, (long) baseOffset + bmiOffSet, bmiSize);
		checkRange(data, (long) baseOffset + bitsOffset, bitsSize);

		offset = baseOffset + bmiOffSet;
		image = new BmpImage();
		image.readDib(data, offset, bmiSize, baseOffset + bitsOffset, bitsSize);
	}

	/**
	 * Uses long so that a large offset cannot wrap to a negative int. For example, start 150 with
	 * size 60 on a 200-byte array gives 210 and throws, while start 200 with size 0 passes.
	 */
	private static void checkRange(byte[] data, long start, int size) throws IOException {
		if (start < 0 || size < 0 || start + size > data.length) {
			throw new IOException("Bitmap data lies outside the record data");
		}
	}

	@Override
	protected void processBlock(MetafileGraphics graphics, Metafile2 metafile, int count) throws ViewerException {
		// 13369376 is the SRCCOPY raster operation
		graphics.drawImage(13369376, image.getImage(),
			new Rectangle(destOrigin, srcRect.getSize()), null);
	}
}
