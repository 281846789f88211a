/*
 * Reads and writes a masked bit-block transfer record that carries a source bitmap and a mask
 * bitmap. read parses a fixed 120-byte block: the leading fields of a plain bit-block record plus
 * a mask origin, mask usage and four mask offset/length fields. It then copies both bitmaps,
 * checking each range first. write emits the same layout with offsets that place the source DIB
 * first and the mask DIB directly after it. getBodySize adds both bitmap sizes to the fixed part
 * so a buffer can be sized before write.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wmfrecords;

import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.drawing3.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.drawing3.internal.io.BinaryIo;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class EmfMaskBltRecord extends Record {
	Rectangle bounds;
	Rectangle destRect;
	int rasterOp;
	Point origin;
	AffineTransform transform;
	Color color;
	int usageSrc;
	BmpImage bitmap;
	Point maskOrigin;
	int maskUsage;
	BmpImage maskBitmap;

	public EmfMaskBltRecord() {
	}

	@Override
	public void read(byte[] buf, final int initialOffset, int length) throws FormatException2, IOException {
		// stored bitmap offsets are counted from 8 bytes before the body
		final int baseOffset = initialOffset - 8;
		int offset = initialOffset;
		bounds = BinaryIo.readRectangle(buf, offset);
		offset += 16;
		Point p = BinaryIo.readPoint(buf, offset);
		offset += 8;
		Dimension d = BinaryIo.readDimension(buf, offset);
		offset += 8;
		destRect = new Rectangle(p, d);
		rasterOp = BinaryIo.readInt(buf, offset);
		offset += 4;
		origin = BinaryIo.readPoint(buf, offset);
		offset += 8;
		transform = BinaryIo.readTransform(buf, offset);
		offset += 24;
		color = BinaryIo.readColor(buf, offset);
		offset += 4;
		usageSrc = BinaryIo.readInt(buf, offset);
		offset += 4;
		final int biOffsetSrc = BinaryIo.readInt(buf, offset);
		offset += 4;
		final int biSrcLength = BinaryIo.readInt(buf, offset);
		offset += 4;
		final int biOffsetBits = BinaryIo.readInt(buf, offset);
		offset += 4;
		final int biBitsLength = BinaryIo.readInt(buf, offset);
		offset += 4;
		// The mask fields follow the source bitmap's four offset/length fields, so all fixed
		// fields are parsed before any bitmap bytes are touched.
		maskOrigin = BinaryIo.readPoint(buf, offset);
		offset += 8;
		maskUsage = BinaryIo.readInt(buf, offset);
		offset += 4;
		final int maskOffsetSrc = BinaryIo.readInt(buf, offset);
		offset += 4;
		final int maskSrcLength = BinaryIo.readInt(buf, offset);
		offset += 4;
		final int maskOffsetBits = BinaryIo.readInt(buf, offset);
		offset += 4;
		final int maskBitsLength = BinaryIo.readInt(buf, offset);
		offset += 4;
		// All four offsets are relative to baseOffset, 8 bytes before the body. read has no
		// zero-offset case, so both bitmaps must lie inside buf or an IOException is thrown.
		final int bmpOffset = baseOffset + biOffsetSrc;
		checkRange(buf, bmpOffset, biSrcLength);
		checkRange(buf, baseOffset + biOffsetBits, biBitsLength);
		bitmap = new BmpImage();
		bitmap.copyRawBitmap(buf, bmpOffset, biSrcLength, baseOffset + biOffsetBits, biBitsLength);
		final int maskSrcOffset = baseOffset + maskOffsetSrc;
		// The mask ranges are checked the same way as the source's, before the mask BmpImage is
		// created, so a failing record leaves maskBitmap unchanged.
		checkRange(buf, maskSrcOffset, maskSrcLength);
		checkRange(buf, baseOffset + maskOffsetBits, maskBitsLength);
		maskBitmap = new BmpImage();
		maskBitmap.copyRawBitmap(buf, maskSrcOffset, maskSrcLength, baseOffset + maskOffsetBits, maskBitsLength);
	}

	private static void checkRange(byte[] buf, int offset, int count) throws IOException {
		if (offset < 0 || count < 0 || count > buf.length - offset) {
			throw new IOException("Bitmap data lies outside the record buffer");
		}
	}

	@Override
	public int getType() {
		return 78;
	}

	@Override
	public int getBodySize() {
		// 120 is the 92 fixed bytes of a plain bit-block record plus 8 mask origin + 4 mask usage
		// + 16 mask offset/length fields. Each bitmap present adds its byte count.
		return 120 + (bitmap != null ? bitmap.getByteCount() : 0) + (maskBitmap != null ? maskBitmap.getByteCount() : 0);
	}

	@Override
	public int write(byte[] buf, final int initialOffset) {
		final int baseOffset = initialOffset - 8;
		int offset = initialOffset;
		BinaryIo.writeRectangle(buf, offset, bounds);
		offset += 16;
		BinaryIo.writePoint(buf, offset, destRect.getLocation());
		offset += 8;
		BinaryIo.writeDimension(buf, offset, destRect.getSize());
		offset += 8;
		BinaryIo.writeInt(buf, offset, rasterOp);
		offset += 4;
		BinaryIo.writePoint(buf, offset, origin);
		offset += 8;
		BinaryIo.writeTransform(buf, offset, transform);
		offset += 24;
		BinaryIo.writeColor(buf, offset, color);
		offset += 4;
		BinaryIo.writeInt(buf, offset, usageSrc);
		offset += 4;
		int biSrcOffset = 0;
		int biSrcLength = 0;
		int biOffsetBits = 0;
		int biBitsLength = 0;
		if (bitmap != null) {
			// 128 is the 120 fixed bytes plus the 8 bytes that read's baseOffset counts before the
			// body.
			biSrcOffset = 128;
			biSrcLength = bitmap.getHeaderSize();
			biOffsetBits = biSrcOffset + biSrcLength;
			biBitsLength = bitmap.getPixelDataLength();
		}
		int maskSrcOffset = 0;
		int maskSrcLength = 0;
		int maskOffsetBits = 0;
		int maskBitsLength = 0;
		if (maskBitmap != null) {
			// The mask DIB starts right after the source header and pixels. Example: a 40-byte
			// header and 400 pixel bytes put the source at 128, its pixels at 168 and the mask at
			// 568.
			maskSrcOffset = 128 + biSrcLength + biBitsLength;
			maskSrcLength = maskBitmap.getHeaderSize();
			maskOffsetBits = maskSrcOffset + maskSrcLength;
			maskBitsLength = maskBitmap.getPixelDataLength();
		}
		// All offset fields are written before either DIB. The DIBs are then appended source
		// first, then mask, the order the computed offsets assume.
		BinaryIo.writeInt(buf, offset, biSrcOffset);
		offset += 4;
		BinaryIo.writeInt(buf, offset, biSrcLength);
		offset += 4;
		BinaryIo.writeInt(buf, offset, biOffsetBits);
		offset += 4;
		BinaryIo.writeInt(buf, offset, biBitsLength);
		offset += 4;
		BinaryIo.writePoint(buf, offset, maskOrigin);
		offset += 8;
		BinaryIo.writeInt(buf, offset, maskUsage);
		offset += 4;
		BinaryIo.writeInt(buf, offset, maskSrcOffset);
		offset += 4;
		BinaryIo.writeInt(buf, offset, maskSrcLength);
		offset += 4;
		BinaryIo.writeInt(buf, offset, maskOffsetBits);
		offset += 4;
		BinaryIo.writeInt(buf, offset, maskBitsLength);
		offset += 4;
		// Each copyDibTo returns the offset just past what it wrote, so the mask follows the
		// source and the final offset marks the end of the record.
		if (bitmap != null) {
			offset = bitmap.copyDibTo(buf, offset);
		}
		if (maskBitmap != null) {
			offset = maskBitmap.copyDibTo(buf, offset);
		}
		return offset;
	}

	public BmpImage getBitmap() {
		return bitmap;
	}
}
