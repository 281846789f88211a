/*
 * Parses, serializes and draws a record carrying bounds, a frame, an integer forwarded to
 * drawImage, a clip, an affine transform, a colour, a line width and one embedded bitmap. The
 * clip's location and size sit in separate parts of the field block. read and write share a
 * 100-byte field layout after the first 8 bytes of the record. The bitmap is placed at 0x6C from
 * the record start, and getSize must equal that layout plus the image length. A second constructor
 * builds a record directly from an image and two rectangles instead of from bytes.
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
import java.io.IOException;

public final class FilledRectRecord extends EmfRecord {

	/**
	 * Location and size are stored apart in the byte layout; render uses the whole rectangle as
	 * the clip.
	 */
	Rectangle clip;
	Rectangle frame;
	Rectangle bounds;
	/**
	 * Passed unchanged as the first argument of drawImage in render.
	 */
	int colorIndex;
	AffineTransform transform;
	Color color;
	int lineWidth;
	/**
	 * Null only on a default-constructed record before read; write then emits zero offsets and no
	 * image bytes.
	 */
	BmpImage path;

	public FilledRectRecord() {
		super();
	}

	/**
	 * frame and bounds receive the same Rectangle instance, so a change through either reference
	 * shows in both. The transform starts as identity and lineWidth stays 0. colorIndex gets the
	 * same constant that BoundedPointRecord passes to drawImage.
	 */
	public FilledRectRecord(BmpImage image, Rectangle clip, Rectangle bounds) {
		path = image;
		frame = bounds;
		this.bounds = bounds;
		this.clip = clip;
		this.transform = new AffineTransform();

		this.colorIndex = 13369376;
		this.color = Color.BLACK;
	}

	@Override
	public void read(byte[] data, int position, int length) throws MetafileException, IOException {
		// record start; the bitmap offsets are relative to it
		int rectangleStart = position - 8;
		// Field widths match write exactly: rectangle 16, point or dimension 8, int or colour 4,
		// transform 24.
		bounds = ByteConverter2.readRectangle(data, position);
		position += 16;

		Point p = ByteConverter2.readPoint(data, position);
		position += 8;
		Dimension d = ByteConverter2.readDimension(data, position);
		position += 8;
		frame = new Rectangle(p, d);

		colorIndex = ByteConverter2.readInt(data, position);
		position += 4;

		// Only the clip's top-left is here; its size comes 48 bytes later, after the transform,
		// colour, line width and bitmap offsets, so clip is built once both parts are read.
		Point pTopLeft = ByteConverter2.readPoint(data, position);
		position += 8;

		transform = ByteConverter2.readTransform(data, position);
		position += 24;

		color = ByteConverter2.readColor(data, position);
		position += 4;

		lineWidth = ByteConverter2.readInt(data, position);
		position += 4;

		int pathFile = ByteConverter2.readInt(data, position);
		position += 4;
		int pathHeaderSize = ByteConverter2.readInt(data, position);
		position += 4;
		int pathPixelsFile = ByteConverter2.readInt(data, position);
		position += 4;
		int pathPixelsSize = ByteConverter2.readInt(data, position);
		position += 4;
		Dimension sbounds = ByteConverter2.readDimension(data, position);

		position += 8;
		clip = new Rectangle(pTopLeft, sbounds);

		// Validation precedes rebasing, so a bad offset or size throws IOException before any
		// bitmap bytes are touched.
		checkRange(data, rectangleStart, pathFile, pathHeaderSize);
		checkRange(data, rectangleStart, pathPixelsFile, pathPixelsSize);

		// Header offset made absolute; the pixel offset is rebased inline in the call below.
		pathFile += rectangleStart;
		path = new BmpImage();
		path.readDibData(data, pathFile, pathHeaderSize, rectangleStart + pathPixelsFile, pathPixelsSize);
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
		return 77;
	}

	@Override
	public int getSize() {
		// 100 = 16 + 8 + 8 + 4 + 8 + 24 + 4 + 4 + 16 + 8, the bytes write emits before the image.
		return 100 + (path != null ? path.getLength() : 0);
	}

	@Override
	public int write(byte[] data, int position) {
		ByteConverter2.writeRectangle(data, position, bounds);
		position += 16;

		ByteConverter2.writePoint(data, position, frame.getLocation());
		position += 8;
		ByteConverter2.writeDimension(data, position, frame.getSize());
		position += 8;

		ByteConverter2.writeInt(data, position, colorIndex);
		position += 4;

		ByteConverter2.writePoint(data, position, clip.getLocation());
		position += 8;

		ByteConverter2.writeTransform(data, position, transform);
		position += 24;

		ByteConverter2.writeColor(data, position, color);
		position += 4;

		ByteConverter2.writeInt(data, position, lineWidth);
		position += 4;

		int pathFile = 0;
		int pathHeaderSize = 0;
		int pathPixelsFile = 0;
		int pathPixelsSize = 0;
		// 0x6C = 108 = the 8 bytes before position plus 100 field bytes. The header part comes
		// from getHeaderSize, so the pixels start at 0x6C plus that size.
		if (path != null) {
			pathFile = 0x6C;
			pathHeaderSize = path.getHeaderSize();
			pathPixelsFile = pathFile + pathHeaderSize;
			pathPixelsSize = path.getTrailingSize();
		}

		ByteConverter2.writeInt(data, position, pathFile);
		position += 4;
		ByteConverter2.writeInt(data, position, pathHeaderSize);
		position += 4;
		ByteConverter2.writeInt(data, position, pathPixelsFile);
		position += 4;
		ByteConverter2.writeInt(data, position, pathPixelsSize);
		position += 4;

		// The clip's size closes the field block, in the same place read takes it from.
		ByteConverter2.writeDimension(data, position, clip.getSize());
		position += 8;

		return path != null ? path.copyTo(data, position) : position;
	}

	@Override
	protected void render(RenderingTarget output, Metafile2 mf, int recordIndex) throws MetafileException {
		// Draws into frame, limited by clip.
		output.drawImage(colorIndex, path.getImage(), frame, clip);
	}

	public BmpImage getPath() {
		return path;
	}
}
