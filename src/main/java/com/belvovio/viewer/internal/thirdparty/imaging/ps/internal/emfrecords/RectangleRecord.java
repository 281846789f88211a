/*
 * Parses, serializes and draws a record with bounds, an origin rectangle, a frame, stroke and fill
 * integers, and one embedded bitmap. read and write share a 72-byte field layout after the first 8
 * bytes. In that layout the origin's location and size are split, and the bitmap sits at 0x50 from
 * the record start. getSize adds the image length to that layout. render draws the image into
 * origin, forwarding fillStyle and passing frame as the last argument.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.emfrecords;

import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.binary.ByteConverter2;
import com.belvovio.viewer.internal.bitmap6.BmpImage;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.emf.EmfRecord;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.errors.MetafileException;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.rendering.RenderingTarget;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class RectangleRecord extends EmfRecord {

	/**
	 * Built from a point read right after bounds and a dimension read at the end of the block.
	 */
	Rectangle origin;
	Rectangle frame;
	Rectangle bounds;
	int strokeStyle;
	int fillStyle;
	/**
	 * Null on a default-constructed record until read; write then writes zero offsets and no
	 * image.
	 */
	BmpImage path;

	public RectangleRecord() {
		super();
	}

	/**
	 * origin and bounds share one Rectangle instance; fillStyle gets a constant and strokeStyle
	 * stays 0.
	 */
	public RectangleRecord(BmpImage image, Rectangle frame, Rectangle bounds) {
		this.path = image;
		this.bounds = bounds;
		this.fillStyle = 13369376;
		this.frame = frame;
		this.origin = bounds;
	}

	@Override
	public void read(byte[] data, int position, int length) throws MetafileException, IOException {
		// record start; the bitmap offsets are relative to it
		int rectanglePosition = position - 8;

		bounds = ByteConverter2.readRectangle(data, position);
		position += 16;

		// origin's location, held until its size is read 40 bytes further on.
		Point p = ByteConverter2.readPoint(data, position);
		position += 8;
		// The dimension is read 8 bytes past the point, and position then skips both by 16.
		frame = new Rectangle(ByteConverter2.readPoint(data, position), ByteConverter2.readDimension(data, position + 8));
		position += 16;

		int pathFile = ByteConverter2.readInt(data, position);
		position += 4;
		int pathHeaderSize = ByteConverter2.readInt(data, position);
		position += 4;
		int pathPixelsFile = ByteConverter2.readInt(data, position);
		position += 4;
		int pathPixelsSize = ByteConverter2.readInt(data, position);
		position += 4;
		strokeStyle = ByteConverter2.readInt(data, position);
		position += 4;
		fillStyle = ByteConverter2.readInt(data, position);
		position += 4;
		origin = new Rectangle(p, ByteConverter2.readDimension(data, position));
		position += 8;
		// Both ranges are rejected before rebasing, so out-of-range offsets throw IOException
		// rather than reaching readDibData.
		checkRange(data, rectanglePosition, pathFile, pathHeaderSize);
		checkRange(data, rectanglePosition, pathPixelsFile, pathPixelsSize);
		// Header offset made absolute; the pixel offset is rebased in the call.
		pathFile += rectanglePosition;
		path = new BmpImage();
		path.readDibData(data, pathFile, pathHeaderSize,
				rectanglePosition + pathPixelsFile, pathPixelsSize);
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
		return 81;
	}

	@Override
	public int getSize() {
		// 72 = 16 + 8 + 8 + 8 + 16 + 4 + 4 + 8, the bytes write emits before the image.
		return 72 + (path != null ? path.getLength() : 0);
	}

	@Override
	public int write(byte[] data, int position) {
		ByteConverter2.writeRectangle(data, position, bounds);
		position += 16;

		ByteConverter2.writePoint(data, position, origin.getLocation());
		position += 8;

		ByteConverter2.writePoint(data, position, frame.getLocation());
		position += 8;
		ByteConverter2.writeDimension(data, position, frame.getSize());
		position += 8;

		int pathFile = 0;
		int pathHeaderSize = 0;
		int pathPixelsFile = 0;
		int pathPixelsSize = 0;
		// 0x50 = 80 = the 8 bytes before position plus 72 field bytes; the pixels follow the
		// header from getHeaderSize.
		if (path != null) {
			pathFile = 0x50;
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

		ByteConverter2.writeInt(data, position, strokeStyle);
		position += 4;
		ByteConverter2.writeInt(data, position, fillStyle);
		position += 4;

		// Written last, matching where read takes origin's size.
		ByteConverter2.writeDimension(data, position, origin.getSize());
		position += 8;

		return path != null ? path.copyTo(data, position) : position;
	}

	@Override
	protected void render(RenderingTarget output, Metafile2 mf, int recordIndex) throws MetafileException {
		// fillStyle is forwarded as the first drawImage argument.
		output.drawImage(fillStyle, path.getImage(), origin, frame);
	}

	public BmpImage getPath() {
		return path;
	}
}
