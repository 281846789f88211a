/*
 * Reads, writes and draws record type 77, which is a fixed 100-byte block followed by one bitmap.
 * A record is either parsed from bytes or built from a bitmap and two rectangles; when built, the
 * raster operation takes the constructor's default and the transform is identity. The clip
 * rectangle is split in the layout: its location sits before the transform and its size after the
 * bitmap's offset fields, and parse and write both follow that split. render passes colorRef, the
 * bitmap, frame and clipRect to the context.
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
import java.io.IOException;

public final class PathGroup extends EmfRecord
{
	DibImage path;
	Rectangle frame;
	Rectangle bounds;
	/**
	 * Passed to drawImage as the raster operation; parse reads it straight after frame.
	 */
	int colorRef;
	Rectangle clipRect;
	AffineTransform transform;
	Color color;
	int flags;

	public PathGroup()
	{
	}

	/**
	 * frame and bounds point to the same Rectangle object, so changing one changes the other; the
	 * sourceSize argument becomes clipRect.
	 */
	public PathGroup(DibImage dibImage, Rectangle sourceSize, Rectangle size)
	{
		path = dibImage;
		frame = size;
		bounds = frame;
		clipRect = sourceSize;
		transform = new AffineTransform();
		colorRef = 13369376; // SRCCOPY raster operation
		color = Color.BLACK;
	}

	@Override
	public void parse(byte[] pixels, int offset, int size) throws ImageException2, IOException
	{
		// Offsets stored in the record count from 8 bytes before the first field, so start is
		// their common base.
		int start = offset - 8;

		bounds = ByteConverter2.readRectangle(pixels, offset);
		offset += 16;

		Point location = ByteConverter2.readPoint(pixels, offset);
		offset += 8;

		Dimension dimension = ByteConverter2.readSize(pixels, offset);
		offset += 8;
		frame = new Rectangle(location, dimension);

		colorRef = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		// Clip rectangle
		Point clipLocation = ByteConverter2.readPoint(pixels, offset);
		offset += 8;


		// Transform matrix
		transform = ByteConverter2.readTransform(pixels, offset);
		offset += 24;

		// Color
		color = ByteConverter2.readColor(pixels, offset);
		offset += 4;

		flags = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int pathOffset = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int pathColorsCount = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int pathPixelsOffset = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		int pathPixelsSize = ByteConverter2.readInt32(pixels, offset);
		offset += 4;

		Dimension clipSize = ByteConverter2.readSize(pixels, offset);
		offset += 8;

		// Both halves are known only at this point, so the clip rectangle is built here.
		clipRect = new Rectangle(clipLocation, clipSize);

		// Checked before path is replaced, so bad offsets throw an IOException and leave the
		// earlier bitmap in place.
		checkBitmapBlock(pixels, start, pathOffset, pathColorsCount, pathPixelsOffset, pathPixelsSize);

		offset = start + pathOffset;
		path = new DibImage();
		path.readBitmapBlock(pixels, offset, pathColorsCount, start + pathPixelsOffset, pathPixelsSize);
	}

	/**
	 * Sums are widened to long so offsets cannot wrap, and each range must start and end within
	 * the buffer.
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

	public DibImage getPath()
	{
		return path;
	}

	@Override
	public int getType()
	{
		return 77;
	}

	@Override
	public int getSize()
	{
		int size = 100; // Fixed part of the record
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

		// Write rect
		ByteConverter2.writePoint(pixels, offset, frame.getLocation());
		offset += 8;
		ByteConverter2.writeSize(pixels, offset, frame.getSize());
		offset += 8;

		ByteConverter2.writeInt32(pixels, offset, colorRef);
		offset += 4;

		// Clip rect
		ByteConverter2.writePoint(pixels, offset, clipRect.getLocation());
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

		// Write path
		int pathOffset = 0;
		int pathPixelsOffset = 0;
		int pathPixelsSize = 0;
		int pathColorsCount = 0;
		if (path != null)
		{
			pathOffset = 108; // Data follows the 8-byte record header and the fixed part
			// The pixel size field takes the bitmap's pixel data offset, and the pixel offset adds
			// it to 108; a value of 40 gives 148.
			pathPixelsSize = path.getPixelDataOffset();
			pathPixelsOffset = pathOffset + pathPixelsSize;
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

		// Clip size goes last in the fixed part, at the same place where parse reads it.
		ByteConverter2.writeSize(pixels, offset, clipRect.getSize());
		offset += 8;

		offset = path != null ? path.copyTo(pixels, offset) : offset;

		return offset;
	}

	@Override
	protected void render(EmfRenderContext context, GraphicsState state, int depth) throws ImageException2
	{
		// path is read directly, so render expects a bitmap from parse or the constructor.
		context.drawImage(colorRef, path.getImage(), frame, clipRect);
	}


}
