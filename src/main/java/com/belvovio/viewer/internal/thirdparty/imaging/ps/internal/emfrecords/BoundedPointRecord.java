/*
 * Parses, serializes and draws a metafile record holding a bounds rectangle, an anchor point, a
 * frame, an affine transform, three style integers and one embedded bitmap. read walks a fixed
 * 92-byte field block that starts 8 bytes into the record. It checks the bitmap's offsets against
 * the buffer, then hands the bitmap bytes to a BmpImage. write emits the same fields in the same
 * order, recomputes the bitmap offsets so the image follows the field block, and returns the end
 * position. getSize reports that block plus the image length, and render draws path, which only
 * read assigns here.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.emfrecords;

import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.binary.ByteConverter2;
import com.belvovio.viewer.internal.bitmap6.BmpImage;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.emf.EmfRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.errors.MetafileException;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.rendering.RenderingTarget;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class BoundedPointRecord extends EmfRecord {

	/**
	 * Read as a separate point and dimension; render uses only its size, while its location is
	 * just written back out.
	 */
	Rectangle frame;
	Rectangle bounds;
	/**
	 * Top-left corner at which render places the image.
	 */
	Point anchor;
	AffineTransform transform;
	int strokeStyle;
	int fillStyle;
	int lineWidth;
	/**
	 * Stays null until read assigns it; write and getSize treat null as no bitmap, so all four
	 * offset fields are written as zero.
	 */
	BmpImage path;

	@Override
	public void read(byte[] data, int position, int length) throws MetafileException, IOException {
		// record start; the bitmap offsets are relative to it
		int pathOffset = position - 8;
		// Each field is fixed-width (rectangle 16 bytes, point or dimension 8, transform 24, int
		// 4), and position advances by exactly that width.
		bounds = ByteConverter2.readRectangle(data, position);
		position += 16;

		anchor = ByteConverter2.readPoint(data, position);
		position += 8;

		Point p = ByteConverter2.readPoint(data, position);
		position += 8;
		Dimension d = ByteConverter2.readDimension(data, position);
		position += 8;
		frame = new Rectangle(p, d);

		transform = ByteConverter2.readTransform(data, position);
		position += 24;

		// These offsets are relative to the record start (position - 8), not to the current
		// position.
		int pathFile = ByteConverter2.readInt(data, position);
		position += 4;
		int pathHeaderSize = ByteConverter2.readInt(data, position);
		position += 4;
		int pathPixelsFile = ByteConverter2.readInt(data, position);
		position += 4;
		int pathPixelsSize = ByteConverter2.readInt(data, position);
		position += 4;

		lineWidth = ByteConverter2.readInt(data, position);
		position += 4;
		strokeStyle = ByteConverter2.readInt(data, position);
		position += 4;
		fillStyle = ByteConverter2.readInt(data, position);
		position += 4;

		// Both ranges are checked before either offset is rebased, so a negative or oversized
		// value from the data throws IOException instead of reaching readDibData.
		checkRange(data, pathOffset, pathFile, pathHeaderSize);
		checkRange(data, pathOffset, pathPixelsFile, pathPixelsSize);

		// Makes the header offset absolute; the pixel offset is rebased inline below. Example: a
		// record starting at index 200 with pathFile 100 reads its bitmap header from index 300.
		pathFile += pathOffset;
		path = new BmpImage();
		path.readDibData(data, pathFile, pathHeaderSize, pathOffset + pathPixelsFile,
				pathPixelsSize);
	}

	/**
	 * The sum is taken in long so it cannot wrap to a negative int; recordStart 100, offset
	 * 2,000,000,000 and size 500,000,000 total 2,500,000,100, which exceeds any array length and
	 * throws.
	 */
	private static void checkRange(byte[] data, int recordStart, int offset, int size) throws IOException {
		if (offset < 0 || size < 0 || (long) recordStart + offset + size > data.length) {
			throw new IOException("Bitmap data out of range");
		}
	}

	@Override
	public int getType() {
		return 80;
	}

	@Override
	public int getSize() {
		// 92 is what write emits before the image: 16 + 8 + 8 + 8 + 24 + four offset ints + three
		// style ints.
		return 92
				+ (path != null ? path.getLength() : 0);
	}

	@Override
	public int write(byte[] data, int position) {
		int imageStart = position - 8;
		ByteConverter2.writeRectangle(data, position, bounds);
		position += 16;

		ByteConverter2.writePoint(data, position, anchor);
		position += 8;

		ByteConverter2.writePoint(data, position, frame.getLocation());
		position += 8;
		ByteConverter2.writeDimension(data, position, frame.getSize());
		position += 8;

		ByteConverter2.writeTransform(data, position, transform);
		position += 24;

		int pathFile = 0;
		int pathSize = 0;
		int pathPixelsFile = 0;
		int pathPixelsSize = 0;
		// 0x64 = 100 = the 8 bytes before position plus the 92 field bytes, so the bitmap header
		// starts right after the fields; the header part is the image length minus its trailing
		// pixel bytes, and the pixels follow it.
		if (path != null) {
			pathFile = 0x64;
			pathSize = path.getLength() - path.getTrailingSize();
			pathPixelsFile = pathFile + pathSize;
			pathPixelsSize = path.getTrailingSize();
		}

		ByteConverter2.writeInt(data, position, pathFile);
		position += 4;
		ByteConverter2.writeInt(data, position, pathSize);
		position += 4;
		ByteConverter2.writeInt(data, position, pathPixelsFile);
		position += 4;
		ByteConverter2.writeInt(data, position, pathPixelsSize);
		position += 4;

		ByteConverter2.writeInt(data, position, lineWidth);
		position += 4;
		ByteConverter2.writeInt(data, position, strokeStyle);
		position += 4;
		ByteConverter2.writeInt(data, position, fillStyle);
		position += 4;

		// The image goes last, where offset 0x64 points; copyTo's return becomes the end position
		// given to the caller.
		if (path != null) {
			position = path.copyTo(data, position);
		}
		return position;
	}

	@Override
	protected void render(RenderingTarget output, Metafile2 mf, int recordIndex) throws MetafileException {
		// The destination rectangle combines anchor with frame's size.
		output.drawImage(13369376, path.getImage(),
				new Rectangle(anchor, frame.getSize()), null);
	}

	public BmpImage getPath() {
		return path;
	}
}
