/*
 * Reads, writes and draws record type 79, which is a fixed 132-byte block followed by two DibImage
 * bitmaps. parse reads the fixed fields in order and checks that the header and pixel ranges of
 * both bitmaps fit in the buffer. It then loads both bitmaps and maps three corners of the frame
 * through the record's transform. getSize and write use the same layout, with the bitmap bytes
 * placed right after the fixed part, 140 bytes from the record start. render draws only pathA,
 * using corners and the points that parse mapped, so parse must run before render.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter2;
import com.belvovio.viewer.internal.imaging.internal.bmp.DibImage;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

public final class DrawingSettings extends EmfRecord
{
	/**
	 * Bitmap pair read from the record; only pathA is drawn and returned by getPathA, while pathB
	 * is carried along for getSize and write.
	 */
	DibImage pathA;
	DibImage pathB;

	Rectangle bounds;
	/**
	 * Three points read straight after bounds and passed to drawImage with transformedCorners; the
	 * array is created here so parse fills it in place.
	 */
	Point[] corners = new Point[3];
	Rectangle frame;
	AffineTransform transform;
	Color color;
	int flags;
	Point origin;
	int extra;

	@Override
	public void parse(byte[] pixels, int offset, int size) throws ImageException2, IOException
	{
		// Offsets stored in the record count from 8 bytes before the first field, so start is the
		// base that every header and pixel offset is added to.
		int start = offset - 8;

		bounds = ByteConverter2.readRectangle(pixels, offset);
		offset += 16;

		for (int i = 0; i < 3; i++)
		{
			corners[i] = ByteConverter2.readPoint(pixels, offset);
			offset += 8;
		}

		Point location = ByteConverter2.readPoint(pixels, offset);
		offset += 8;

		Dimension dimension = ByteConverter2.readSize(pixels, offset);
		offset += 8;
		frame = new Rectangle(location, dimension);

		transform = ByteConverter2.readTransform(pixels, offset);
		offset += 24;

		color = ByteConverter2.readColor(pixels, offset);
		offset += 4;

		flags = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int aOffset = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int aColorsCount = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int aPixelsOffset = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int aPixelsSize = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		origin = ByteConverter2.readPoint(pixels, offset);
		offset += 8;

		extra = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int bOffset = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int bColorsCount = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int bPixelsOffset = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int bPixelsSize = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		// Both blocks are checked before either bitmap is read, so a bad second block throws
		// before pathA or pathB is replaced.
		checkBitmapBlock(pixels, start, aOffset, aColorsCount, aPixelsOffset, aPixelsSize);
		checkBitmapBlock(pixels, start, bOffset, bColorsCount, bPixelsOffset, bPixelsSize);

		offset = start + aOffset;
		pathA = new DibImage();
		pathA.readBitmapBlock(pixels, offset, aColorsCount, start + aPixelsOffset, aPixelsSize);

		offset = start + bOffset;
		pathB = new DibImage();
		pathB.readBitmapBlock(pixels, offset, bColorsCount, start + bPixelsOffset, bPixelsSize);

		// Maps the top-left, top-right and bottom-left corners of frame through transform in
		// place; for frame (10, 20, 30, 40) and an identity transform the points are (10,20),
		// (40,20) and (10,60).
		transformedCorners = new Point2D[3];
		transformedCorners[0] = new Point2D.Float(frame.x, frame.y);
		transformedCorners[1] = new Point2D.Float(frame.x + frame.width, frame.y);
		transformedCorners[2] = new Point2D.Float(frame.x, frame.y + frame.height);
		transform.transform(transformedCorners, 0, transformedCorners, 0, transformedCorners.length);
	}

	/**
	 * Set only by parse; render reads it, so a record that was never parsed has null here.
	 */
	Point2D[] transformedCorners;

	/**
	 * Sums are widened to long so start plus a large offset cannot wrap to a negative int. Each
	 * range must start inside the buffer and end by its last byte; with a 200-byte buffer, start
	 * 0, header offset 150 and colorsCount 60, the check 60 > 200 - 150 throws.
	 */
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

	public DibImage getPathA()
	{
		return pathA;
	}

	@Override
	public int getType()
	{
		return 79;
	}

	@Override
	public int getSize()
	{
		int size = 132; // Fixed part of the record

		// Adds the byte size of each bitmap that is present; a missing bitmap adds nothing, and
		// write then stores zero in all four of its fields.
		size += pathA != null ? pathA.getSize() : 0;
		size += pathB != null ? pathB.getSize() : 0;

		return size;
	}

	@Override
	public int write(byte[] pixels, int offset)
	{
		int start = offset - 8;

		// Write Bounds
		ByteConverter2.writeRectangle(pixels, offset, bounds);
		offset += 16;

		// Write Corners
		for (int i = 0; i < 3; i++)
		{
			ByteConverter2.writePoint(pixels, offset, corners[i]);
			offset += 8;
		}

		// Write frame
		ByteConverter2.writePoint(pixels, offset, frame.getLocation());
		offset += 8;
		ByteConverter2.writeSize(pixels, offset, frame.getSize());
		offset += 8;

		// Write transform
		ByteConverter2.writeTransform(pixels, offset, transform);
		offset += 24;

		// Write color
		ByteConverter2.writeColor(pixels, offset, color);
		offset += 4;

		// Write flags
		ByteConverter2.writeInt32(pixels, offset, flags);
		offset += 4;

		// Write A
		int aOffset = 0;
		int aPixelsOffset = 0;
		int aPixelsSize = 0;
		int aColorsCount = 0;
		if (pathA != null)
		{
			aOffset = 140; // Data follows the 8-byte record header and the fixed part
			aPixelsSize = pathA.getSize(); // compute pixels size
			aPixelsOffset = aOffset + aPixelsSize; // compute pixels offset
			aColorsCount = pathA.getExtraBytes();
		}

		// Write B
		int bOffset = 0;
		int bPixelsOffset = 0;
		int bPixelsSize = 0;
		int bColorsCount = 0;
		if (pathB != null)
		{
			// The second block starts after the first block's size and extra bytes; with a pathA
			// size of 40 and 12 extra bytes, bOffset is 140 + 40 + 12 = 192, and with no pathA it
			// is 140.
			bOffset = 140 + aPixelsSize + aColorsCount; // Compute offset
			bPixelsSize = pathB.getSize(); // compute pixels size
			bPixelsOffset = bOffset + bPixelsSize; // compute pixels offset
			bColorsCount = pathB.getExtraBytes();
		}

		ByteConverter2.writeInt32(pixels, offset, aOffset);
		offset += 4;
		ByteConverter2.writeInt32(pixels, offset, aPixelsSize);
		offset += 4;
		ByteConverter2.writeInt32(pixels, offset, aPixelsOffset);
		offset += 4;


		ByteConverter2.writeInt32(pixels, offset, aColorsCount);
		offset += 4;

		ByteConverter2.writePoint(pixels, offset, origin);
		offset += 8;
		ByteConverter2.writeInt32(pixels, offset, extra);
		offset += 4;

		ByteConverter2.writeInt32(pixels, offset, bOffset);
		offset += 4;
		ByteConverter2.writeInt32(pixels, offset, bPixelsSize);
		offset += 4;
		ByteConverter2.writeInt32(pixels, offset, bPixelsOffset);
		offset += 4;
		ByteConverter2.writeInt32(pixels, offset, bColorsCount);
		offset += 4;

		// Bitmap bytes follow the fixed part, pathA first, so the returned offset marks the end of
		// the whole record.
		if (pathA != null)
		{
			offset = pathA.copyTo(pixels, offset);
		}
		if (pathB != null)
		{
			offset = pathB.copyTo(pixels, offset);
		}

		return offset;
	}

	@Override
	protected void render(EmfRenderContext context, GraphicsState state, int depth) throws ImageException2
	{
		// Only pathA is drawn; pathB plays no part in rendering.
		context.drawImage(pathA.getImage(), corners, transformedCorners);
	}


}
