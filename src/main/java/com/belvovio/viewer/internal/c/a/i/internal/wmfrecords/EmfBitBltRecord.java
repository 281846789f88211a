/*
 * Reads, writes and draws a bit-block transfer record. read parses a fixed 92-byte block: bounds,
 * destination, raster operation, source origin, transform, color, usage and four bitmap
 * offset/length fields. It copies a bitmap only when the stored header offset is nonzero, and
 * write mirrors this by writing zeros for the four fields when there is no bitmap. processRecord
 * draws the bitmap with the raster operation into a destination with non-negative sides; without a
 * bitmap, it fills the destination for a few raster operations.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wmfrecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.drawing3.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.drawing3.internal.io.BinaryIo;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

public final class EmfBitBltRecord extends Record {
	Rectangle bounds;
	Rectangle destRect;
	int rasterOp;
	Point origin;
	AffineTransform transform;
	Color color;
	int usageSrc;
	BmpImage bitmap;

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
		// Example: with the body at initialOffset 8, baseOffset is 0, so a stored header offset of
		// 100 points at byte 100, right after the 92 fixed bytes.
		final int bmpOffset = baseOffset + biOffsetSrc;
		// A zero header offset marks a record without a bitmap. bitmap then stays null, and
		// getBodySize, write and processRecord all take their no-bitmap path.
		if (biOffsetSrc != 0) {
			checkRange(buf, bmpOffset, biSrcLength);
			checkRange(buf, baseOffset + biOffsetBits, biBitsLength);
			bitmap = new BmpImage();
			bitmap.copyRawBitmap(buf, bmpOffset, biSrcLength, baseOffset + biOffsetBits, biBitsLength);
		}
	}

	private static void checkRange(byte[] buf, int offset, int count) throws IOException {
		if (offset < 0 || count < 0 || count > buf.length - offset) {
			throw new IOException("Bitmap data lies outside the record buffer");
		}
	}

	@Override
	public int getType() {
		return 76;
	}

	@Override
	public int getBodySize() {
		// 92 is the fixed part: 16 bounds + 16 destination + 4 raster operation + 8 origin + 24
		// transform + 4 color + 4 usage + 16 offset/length fields.
		return 92 + (bitmap != null ? bitmap.getByteCount() : 0);
	}

	@Override
	public int write(byte[] buf, final int initialOffset) {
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
		if (bitmap == null) {
			// Zeroed fields read back as header offset 0, which read treats as no bitmap.
			Arrays.fill(buf, offset, offset + 16, (byte) 0);
			offset += 16;
		} else {
			// 100 is the 92 fixed bytes plus the 8 bytes that read's baseOffset counts before the
			// body. The pixel data is placed directly after the header.
			final int biSrcOffset = 100;
			final int biSrcLength = bitmap.getHeaderSize();
			final int biOffsetBits = biSrcOffset + biSrcLength;
			final int biBitsLength = bitmap.getPixelDataLength();
			BinaryIo.writeInt(buf, offset, biSrcOffset);
			offset += 4;
			BinaryIo.writeInt(buf, offset, biSrcLength);
			offset += 4;
			BinaryIo.writeInt(buf, offset, biOffsetBits);
			offset += 4;
			BinaryIo.writeInt(buf, offset, biBitsLength);
			offset += 4;
			offset = bitmap.copyDibTo(buf, offset);
		}
		return offset;
	}

	@Override
	public void processRecord(GraphicsRenderer renderer, Metafile2 metafile, int recIndex) throws FormatException2 {
		if (bitmap != null) {
			BufferedImage bitmapImage = bitmap.getImage();
			// Only the bitmap path normalizes; the fill paths below use destRect as stored.
			Rectangle destRectNormal = normalizeRect(destRect);
			renderer.drawBitmap(rasterOp, bitmapImage, destRectNormal, null);
		} else if (rasterOp == 15728673) {
			renderer.fillShape(destRect);
		} else if (rasterOp == 5898313) {
			renderer.fillShapeWithComposite(RenderContext2.COLOR_BURN_COMPOSITE, destRect);
		} else if (rasterOp == 10485961) {
			renderer.fillShapeWithComposite(RenderContext2.LIGHTEN_COMPOSITE, destRect);
		} else if (rasterOp == 11141161) {
			renderer.fillShapeWithComposite(RenderContext2.SATURATION_COMPOSITE, destRect);
		}
	}

	/**
	 * Makes both sides non-negative by moving the origin back. w is read from height and h from
	 * width, and the result is built as (x, y, h, w), which is (x, y, width, height). Example:
	 * (10, 20, -5, 4) gives h = 5 and x = 5, returning (5, 20, 5, 4). A rectangle with no negative
	 * side is returned as the same object.
	 */
	private Rectangle normalizeRect(Rectangle r) {
		int w = r.height;
		int h = r.width;
		if (w >= 0 && h >= 0) {
			return r;
		}
		int x = r.x;
		int y = r.y;
		if (w < 0) {
			w = -w;
			y -= w;
		}
		if (h < 0) {
			h = -h;
			x -= h;
		}
		return new Rectangle(x, y, h, w);
	}

	public BmpImage getBitmap() {
		return bitmap;
	}
}
