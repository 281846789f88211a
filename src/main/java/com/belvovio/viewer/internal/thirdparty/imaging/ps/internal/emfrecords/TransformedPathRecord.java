/*
 * Parses, serializes and draws a record with bounds, three anchor points, a frame, an affine
 * transform, a colour, a line width, an origin point, a flags integer and two embedded bitmaps.
 * read consumes a 132-byte field block after the first 8 bytes and validates all four bitmap
 * ranges before parsing either image. It then maps three frame corners through the transform and
 * caches them in corners. write emits the same block and appends the start image, then the end
 * image, placing the first at 0x8C with the second right after it. getSize counts both images, but
 * render draws only the start image, using the anchors and the cached corners.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.emfrecords;

import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.binary.ByteConverter2;
import com.belvovio.viewer.internal.bitmap6.BmpImage;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.emf.EmfRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.errors.MetafileException;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.rendering.RenderingTarget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

public final class TransformedPathRecord extends EmfRecord {
	Rectangle bounds;
	/**
	 * Always three entries; read and write each loop exactly three times.
	 */
	Point[] anchors = new Point[3];
	Rectangle frame;
	AffineTransform transform;
	Color color;
	int lineWidth;
	/**
	 * Drawn by render; written first among the appended images.
	 */
	BmpImage startPath;

	/**
	 * Read and written after the start image, but not drawn by render.
	 */
	BmpImage endPath;

	/**
	 * Set only by read: frame's top-left, top-right and bottom-left after the transform; write
	 * does not store these.
	 */
	Point2D[] corners;
	int flags;
	Point origin;

	@Override
	public void read(byte[] data, int position, int length) throws MetafileException, IOException {
		// record start; the bitmap offsets are relative to it
		int pathOffset = position - 8;
		bounds = ByteConverter2.readRectangle(data, position);
		position += 16;
		// Three 8-byte points, 24 bytes in all.
		for (int i = 0; i < 3; i++) {
			anchors[i] = ByteConverter2.readPoint(data, position);
			position += 8;
		}

		Point p = ByteConverter2.readPoint(data, position);
		position += 8;
		Dimension d = ByteConverter2.readDimension(data, position);
		position += 8;
		frame = new Rectangle(p, d);

		transform = ByteConverter2.readTransform(data, position);
		position += 24;

		color = ByteConverter2.readColor(data, position);
		position += 4;

		lineWidth = ByteConverter2.readInt(data, position);
		position += 4;

		// Start-image offsets are relative to the record start, like the end-image ones below.
		int startPathFile = ByteConverter2.readInt(data, position);
		position += 4;
		int startPathHeaderSize = ByteConverter2.readInt(data, position);
		position += 4;
		int startPathPixelsFile = ByteConverter2.readInt(data, position);
		position += 4;
		int startPathPixelsSize = ByteConverter2.readInt(data, position);
		position += 4;

		// origin and flags lie between the two groups of bitmap offsets, so their order here must
		// match write.
		origin = ByteConverter2.readPoint(data, position);
		position += 8;

		flags = ByteConverter2.readInt(data, position);
		position += 4;

		int endPathFile = ByteConverter2.readInt(data, position);
		position += 4;
		int endPathHeaderSize = ByteConverter2.readInt(data, position);
		position += 4;
		int endPathPixelsFile = ByteConverter2.readInt(data, position);
		position += 4;
		int endPathPixelsSize = ByteConverter2.readInt(data, position);
		position += 4;

		// All four ranges are checked before any image is parsed, so a bad end-image range throws
		// before the start image is read.
		checkRange(data, pathOffset, startPathFile, startPathHeaderSize);
		checkRange(data, pathOffset, startPathPixelsFile, startPathPixelsSize);
		checkRange(data, pathOffset, endPathFile, endPathHeaderSize);
		checkRange(data, pathOffset, endPathPixelsFile, endPathPixelsSize);

		// Read first image
		startPathFile += pathOffset;
		startPath = new BmpImage();
		startPath.readDibData(data, startPathFile, startPathHeaderSize, pathOffset + startPathPixelsFile,
				startPathPixelsSize);

		// Read second image
		endPathFile += pathOffset;
		endPath = new BmpImage();
		endPath.readDibData(data, endPathFile, endPathHeaderSize, pathOffset + endPathPixelsFile, endPathPixelsSize);

		// Map the frame's corners through the transform
		AffineTransform at = transform;
		// Three corners fix the parallelogram the frame maps to. Example: frame (10, 20, 30, 40)
		// under a translation by (5, 5) gives (15, 25), (45, 25) and (15, 65).
		corners = new Point2D[] { new Point2D.Float(frame.x, frame.y),
				new Point2D.Float(frame.x + frame.width, frame.y), new Point2D.Float(frame.x, frame.y + frame.height), };
		// Transforms in place, with source and destination in the same array, so all three entries
		// are replaced.
		at.transform(corners, 0, corners, 0, 3);

	}

	/**
	 * Long arithmetic keeps a large offset plus size from wrapping past the length check.
	 */
	private static void checkRange(byte[] data, int recordStart, int offset, int size) throws IOException {
		if (offset < 0 || size < 0 || (long) recordStart + offset + size > data.length) {
			throw new IOException("Bitmap data out of range");
		}
	}

	@Override
	public int getType() {
		return 79;
	}

	@Override
	public int getSize() {
		// 132 = 16 + 3 × 8 + 8 + 8 + 24 + 4 + 4 + 16 + 8 + 4 + 16; both image lengths are added,
		// with a null image counting as 0.
		return 132 + (startPath != null ? startPath.getLength() : 0) + (endPath != null ? endPath.getLength() : 0);
	}

	@Override
	public int write(byte[] data, int position) {
		int imageStart = position - 8;
		ByteConverter2.writeRectangle(data, position, bounds);
		position += 16;

		for (int i = 0; i < 3; i++) {
			ByteConverter2.writePoint(data, position, anchors[i]);
			position += 8;
		}

		ByteConverter2.writePoint(data, position, frame.getLocation());
		position += 8;
		ByteConverter2.writeDimension(data, position, frame.getSize());
		position += 8;

		ByteConverter2.writeTransform(data, position, transform);
		position += 24;

		ByteConverter2.writeColor(data, position, color);
		position += 4;
		ByteConverter2.writeInt(data, position, lineWidth);
		position += 4;

		int startPathFile = 0;
		int startPathSize = 0;
		int startPathPixelsFile = 0;
		int startPathPixelsSize = 0;
		// 0x8C = 140 = the 8 bytes before position plus 132 field bytes; the header part is length
		// minus trailing pixel bytes.
		if (startPath != null) {
			startPathFile = 0x8C;
			startPathSize = startPath.getLength() - startPath.getTrailingSize();
			startPathPixelsFile = startPathFile + startPathSize;
			startPathPixelsSize = startPath.getTrailingSize();
		}

		int endPathFile = 0;
		int endPathSize = 0;
		int endPathPixelsFile = 0;
		int endPathPixelsSize = 0;
		if (endPath != null) {
			// The end image follows the start image's header and pixels. With no start image both
			// sizes are 0, so it lands at 0x8C. Example: a 40-byte header and 200 pixel bytes put
			// it at 140 + 240 = 380.
			endPathFile = 0x8C + startPathSize + startPathPixelsSize;
			endPathSize = endPath.getLength() - endPath.getTrailingSize();
			endPathPixelsFile = endPathFile + endPathSize;
			endPathPixelsSize = endPath.getTrailingSize();
		}

		ByteConverter2.writeInt(data, position, startPathFile);
		position += 4;
		ByteConverter2.writeInt(data, position, startPathSize);
		position += 4;
		ByteConverter2.writeInt(data, position, startPathPixelsFile);
		position += 4;
		ByteConverter2.writeInt(data, position, startPathPixelsSize);
		position += 4;

		// Same position as in read: after the start offsets, before flags and the end offsets.
		ByteConverter2.writePoint(data, position, origin);
		position += 8;
		ByteConverter2.writeInt(data, position, flags);
		position += 4;

		ByteConverter2.writeInt(data, position, endPathFile);
		position += 4;
		ByteConverter2.writeInt(data, position, endPathSize);
		position += 4;
		ByteConverter2.writeInt(data, position, endPathPixelsFile);
		position += 4;
		ByteConverter2.writeInt(data, position, endPathPixelsSize);
		position += 4;

		// Appended in the order the offsets assume, start image first; a missing image adds no
		// bytes.
		if (startPath != null) {
			position = startPath.copyTo(data, position);
		}
		if (endPath != null) {
			position = endPath.copyTo(data, position);
		}
		return position;
	}

	@Override
	protected void render(RenderingTarget output, Metafile2 mf, int recordIndex) throws MetafileException {
		// The start image is mapped from the anchors onto the transformed corners cached by read.
		output.drawTransformedImage(startPath.getImage(), anchors, corners);
	}

	public BmpImage getStartPath() {
		return startPath;
	}
}
