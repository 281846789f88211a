/*
 * Reads and writes one metafile record that holds a destination rectangle, a raster operation, a
 * transform and a colour, plus two DIB bitmaps, the second with its own origin and flags. parse
 * reads a fixed 120-byte field block, then bounds-checks and loads the first bitmap and then the
 * second. write emits the same block and appends the first image's bytes followed by the second's.
 * The offset fields in both directions count from 8 bytes before the first field.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter2;
import com.belvovio.viewer.internal.imaging.internal.bmp.DibImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfRecord;

/// 
/// A record that carries two bitmaps.
/// 
public final class TwoImageRecord extends EmfRecord
{
	Rectangle bounds;
	Rectangle rect;
	int rasterOp;
	Point origin;
	AffineTransform transform;
	Color color;
	int flags;
	DibImage image;
	Point secondOrigin;
	int secondFlags;
	DibImage secondImage;

	@Override
	public void parse(byte[] buffer, int offset, int length) throws ImageException2, IOException
	{
		// Rebasing example: a stored offset of 128 with offset 48 gives 128+40 = 168, just past
		// the 120-byte block.
		int startPosition = offset - 8;
		// Bounding rectangle
		bounds = ByteConverter2.readRectangle(buffer, offset);
		offset += 4 * 4;

		Point p = ByteConverter2.readPoint(buffer, offset);
		offset += 2 * 4;
		Dimension a = ByteConverter2.readDimension(buffer, offset);
		offset += 2 * 4;
		rect = new Rectangle(p, a);

		rasterOp = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		origin = ByteConverter2.readPoint(buffer, offset);
		offset += 2 * 4;

		transform = ByteConverter2.readTransform(buffer, offset);
		offset += 6 * 4;

		color = ByteConverter2.readColor(buffer, offset);
		offset += 4;

		flags = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		int bitmapDataOffset = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		int bitmapDataSize = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		int paletteOffset = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		int paletteSize = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		// The second bitmap has its own origin and flags but shares rect, raster operation,
		// transform and colour with the first.
		secondOrigin = ByteConverter2.readPoint(buffer, offset);
		offset += 2 * 4;

		secondFlags = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		int secondBitmapDataOffset = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		int secondBitmapDataSize = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		int secondPaletteOffset = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		int secondPaletteSize = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		// Both bitmaps are loaded with no test for a zero offset, so each span has to pass
		// checkBlock; a zero size passes at any offset.
		bitmapDataOffset += startPosition;
		paletteOffset += startPosition;
		checkBlock(buffer, bitmapDataOffset, bitmapDataSize);
		checkBlock(buffer, paletteOffset, paletteSize);
		image = new DibImage();
		image.readBitmapBlock(buffer, bitmapDataOffset, bitmapDataSize, paletteOffset, paletteSize);

		secondBitmapDataOffset += startPosition;
		secondPaletteOffset += startPosition;
		checkBlock(buffer, secondBitmapDataOffset, secondBitmapDataSize);
		checkBlock(buffer, secondPaletteOffset, secondPaletteSize);
		secondImage = new DibImage();
		secondImage.readBitmapBlock(buffer, secondBitmapDataOffset, secondBitmapDataSize, secondPaletteOffset, secondPaletteSize);
	}

	private static void checkBlock(byte[] buffer, int blockOffset, int blockSize) throws IOException
	{
		// Rejects a negative size and accepts a zero size at any offset; the long sum stops a
		// large offset plus size from wrapping to a negative int and slipping past the length
		// test.
		if (blockSize < 0 || (blockSize > 0 && (blockOffset < 0 || (long) blockOffset + blockSize > buffer.length)))
		{
			throw new IOException("Bitmap block lies outside the record data");
		}
	}

	@Override
	public int getType()
	{
		return 78;
	}

	@Override
	public int getSize()
	{
		// 120 is the fixed field block; the sizes of both images are added when they are present.
		return 120 + ((image != null) ? image.getSize() : 0) + ((secondImage != null) ? secondImage.getSize() : 0);
	}

	@Override
	public int write(byte[] buffer, int offset)
	{
		int startPosition = offset - 8;

		ByteConverter2.write(buffer, offset, bounds);
		offset += 4 * 4;
		ByteConverter2.write(buffer, offset, rect.getLocation());
		offset += 2 * 4;
		ByteConverter2.write(buffer, offset, rect.getSize());
		offset += 2 * 4;
		ByteConverter2.write(buffer, offset, rasterOp);
		offset += 4;
		ByteConverter2.write(buffer, offset, origin);
		offset += 2 * 4;
		ByteConverter2.write(buffer, offset, transform);
		offset += 6 * 4;
		ByteConverter2.write(buffer, offset, color);
		offset += 4;
		ByteConverter2.write(buffer, offset, flags);
		offset += 4;

		int bitmapDataOffset = 0, bitmapDataSize = 0;
		int paletteOffset = 0, paletteSize = 0;

		if (image != null)
		{
			// 4 * 32 = 128 is 8 plus the 120-byte block, the same base that parse subtracts.
			bitmapDataOffset = 4 * 32;
			// Here the size field takes image.getSize(), and the palette offset is placed just
			// past that span.
			bitmapDataSize = image.getSize();
			paletteOffset = bitmapDataOffset + bitmapDataSize;
			paletteSize = image.getExtraBytes();
		}

		int secondBitmapDataOffset = 0, secondBitmapDataSize = 0;
		int secondPaletteOffset = 0, secondPaletteSize = 0;
		if (secondImage != null)
		{
			// The second bitmap begins after the first one's size and palette: for example, with
			// sizes 1000 and 64 it is 128+1000+64 = 1192, and with no first image it is 128.
			secondBitmapDataOffset = 4 * 32 + bitmapDataSize + paletteSize;
			secondBitmapDataSize = secondImage.getSize();
			secondPaletteOffset = secondBitmapDataOffset + secondBitmapDataSize;
			secondPaletteSize = secondImage.getExtraBytes();
		}

		ByteConverter2.write(buffer, offset, bitmapDataOffset);
		offset += 4;
		ByteConverter2.write(buffer, offset, bitmapDataSize);
		offset += 4;

		ByteConverter2.write(buffer, offset, paletteOffset);
		offset += 4;
		ByteConverter2.write(buffer, offset, paletteSize);
		offset += 4;

		ByteConverter2.write(buffer, offset, secondOrigin);
		offset += 2 * 4;
		ByteConverter2.write(buffer, offset, secondFlags);
		offset += 4;

		ByteConverter2.write(buffer, offset, secondBitmapDataOffset);
		offset += 4;
		ByteConverter2.write(buffer, offset, secondBitmapDataSize);
		offset += 4;

		ByteConverter2.write(buffer, offset, secondPaletteOffset);
		offset += 4;
		ByteConverter2.write(buffer, offset, secondPaletteSize);
		offset += 4;

		// Image bytes are appended in the same order as their offset fields, first then second;
		// the returned value is the position just past both.
		if (image != null)
			offset = image.copyTo(buffer, offset);

		if (secondImage != null)
			offset = secondImage.copyTo(buffer, offset);

		return offset;
	}

	public DibImage getImage()
	{
		return image;
	}
}
