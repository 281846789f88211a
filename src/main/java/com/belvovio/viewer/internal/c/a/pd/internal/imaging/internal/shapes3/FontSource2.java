/*
 * Reads, writes and draws record type 80. The record is a fixed 92-byte block, holding bounds,
 * origin, frame, transform, one bitmap's offset and size fields and three integer flags, followed
 * by that bitmap. parse reads the fields in that order, checks the bitmap's ranges against the
 * buffer and then loads the bitmap. write lays the same fields out again and places the bitmap 100
 * bytes from the record start. render copies the bitmap to a rectangle at origin with the frame's
 * size, so of frame only its width and height affect drawing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter2;
import com.belvovio.viewer.internal.imaging.internal.bmp.DibImage;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

@SuppressWarnings({"PublicField", "unused"})
public final class FontSource2 extends EmfRecord
{
	Rectangle bounds;
	// The only bitmap; getSize and write treat null as absent, adding no bytes and writing zero in
	// its four offset and size fields.
	DibImage path;
	Rectangle frame;
	Point origin;
	AffineTransform transform;
	int flagsA;
	int flagsB;
	int flagsC;

	@Override
	public void parse(byte[] pixels, int offset, int size) throws ImageException2, IOException
	{
		// Offsets stored in the record count from 8 bytes before the first field, so start is
		// their common base.
		int start = offset - 8;

		bounds = ByteConverter2.readRectangle(pixels, offset);
		offset += 16;

		origin = ByteConverter2.readPoint(pixels, offset);
		offset += 8;

		Point location = ByteConverter2.readPoint(pixels, offset);
		offset += 8;

		Dimension dimension = ByteConverter2.readSize(pixels, offset);
		offset += 8;
		// frame's location is kept so that write can store it again, but drawing uses only its
		// size.
		frame = new Rectangle(location, dimension);

		transform = ByteConverter2.readTransform(pixels, offset);
		offset += 24;

		int pathOffset = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int pathColorsCount = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int pathPixelsOffset = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int pathPixelsSize = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		flagsA = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		flagsB = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		flagsC = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		// Checked before path is replaced, so bad offsets throw an IOException and the earlier
		// bitmap stays in place.
		checkBitmapBlock(pixels, start, pathOffset, pathColorsCount, pathPixelsOffset, pathPixelsSize);

		offset = start + pathOffset;
		path = new DibImage();
		path.readBitmapBlock(pixels, offset, pathColorsCount, start + pathPixelsOffset, pathPixelsSize);
	}

	// Sums are widened to long so a large offset cannot wrap past int range. Each range must start
	// within the buffer and end by its last byte; for example, start 0, pixel offset 100 and size
	// 120 in a 200-byte buffer fails because 120 > 100.
	private static void checkBitmapBlock(byte[] pixels, int start, int headerOffset, int colorsCount, int pixelsOffset, int pixelsSize) throws IOException
	{
		long header = (long) start + headerOffset;
		long data = (long) start + pixelsOffset;
		if (headerOffset < 0 || colorsCount < 0 || pixelsOffset < 0 || pixelsSize < 0
				|| header < 0 || header > pixels.length || colorsCount > pixels.length - header
				|| data < 0 || data > pixels.length || pixelsSize > pixels.length - data)
		{
			throw new IOException("Bitmap data lies outside the record");
		}
	}

	public DibImage getPath()
	{
		return path;
	}

	@Override
	public int getType()
	{
		return 80;
	}

	@Override
	public int getSize()
	{
		int size = 92; // Fixed part of the record

		// The body is 92 bytes plus the bitmap's own size; with a 40-byte bitmap it is 132 bytes.
		size += path != null ? path.getSize() : 0;

		return size;
	}

	@Override
	public int write(byte[] pixels, int offset)
	{
		int start = offset - 8;

		// Write Bounds
		ByteConverter2.writeRectangle(pixels, offset, bounds);
		offset += 16;

		// Write Origin
		ByteConverter2.writePoint(pixels, offset, origin);
		offset += 8;

		// Write rect
		ByteConverter2.writePoint(pixels, offset, frame.getLocation());
		offset += 8;
		ByteConverter2.writeSize(pixels, offset, frame.getSize());
		offset += 8;

		// Write transform
		ByteConverter2.writeTransform(pixels, offset, transform);
		offset += 24;

		// Write Path
		int pathOffset = 0;
		int pathPixelsOffset = 0;
		int pathPixelsSize = 0;
		int pathColorsCount = 0;
		if (path != null)
		{
			pathOffset = 100; // Data follows the 8-byte record header and the fixed part
			pathPixelsSize = path.getSize(); // compute pixels size
			// With a bitmap size of 40, the stored pixel offset is 100 + 40 = 140.
			pathPixelsOffset = pathOffset + pathPixelsSize; // compute pixels offset
			pathColorsCount = path.getExtraBytes();
		}

		ByteConverter2.writeInt32(pixels, offset, pathOffset);
		offset += 4;
		ByteConverter2.writeInt32(pixels, offset, pathPixelsSize);
		offset += 4;
		ByteConverter2.writeInt32(pixels, offset, pathPixelsOffset);
		offset += 4;
		ByteConverter2.writeInt32(pixels, offset, pathColorsCount);
		offset += 4;

		ByteConverter2.writeInt32(pixels, offset, flagsA);
		offset += 4;
		ByteConverter2.writeInt32(pixels, offset, flagsB);
		offset += 4;
		ByteConverter2.writeInt32(pixels, offset, flagsC);
		offset += 4;

		// Bitmap bytes follow the three flags, so the returned offset marks the end of the record.
		if (path != null)
		{
			offset = path.copyTo(pixels, offset);
		}

		return offset;
	}

	// Draws into a rectangle placed at origin and sized like frame, with null as the last
	// argument.
	@Override
	protected void render(EmfRenderContext context, GraphicsState state, int depth) throws ImageException2
	{
		// 13369376 is the SRCCOPY raster operation
		context.drawImage(13369376, path.getImage(), new Rectangle(origin, frame.getSize()), null);
	}


}
