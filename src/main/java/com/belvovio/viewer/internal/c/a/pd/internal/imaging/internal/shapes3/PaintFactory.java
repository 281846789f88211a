/*
 * Reads, writes and draws one metafile record that pairs a destination rectangle and a raster
 * operation with an optional DIB bitmap. parse reads a fixed 92-byte field block and loads the
 * bitmap only when its stored offset is non-zero, after checking that its spans lie inside the
 * buffer. write emits the same block, writing zeros to the four bitmap fields when there is no
 * image. render either draws the bitmap through the raster operation, or, with no bitmap, turns a
 * few specific raster operation codes into a fill or a blend setting on the context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter2;
import com.belvovio.viewer.internal.imaging.internal.bmp.DibImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;

public final class PaintFactory extends EmfRecord
{
	Rectangle bounds;
	Rectangle rect;
	int rasterOp;
	Point origin;
	AffineTransform transform;
	Color color;
	int flags;
	DibImage image;

	@Override
	public void parse(byte[] buffer, int offset, int length) throws ImageException2, IOException
	{
		// Bitmap offsets in the record count from 8 bytes before the first field, so this value is
		// added to rebase them: for example, a stored 100 with offset 48 gives 140, just past the
		// 92-byte block.
		int headerOffset = offset - 8;
		// Set bounds
		bounds = ByteConverter2.readRectangle(buffer, offset);
		offset += 4 * 4;

		// Set rect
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

		// A zero bitmap offset leaves image null, and the palette fields read above are then
		// ignored.
		if (bitmapDataOffset != 0)
		{
			bitmapDataOffset += headerOffset;
			paletteOffset += headerOffset;
			checkBlock(buffer, bitmapDataOffset, bitmapDataSize);
			checkBlock(buffer, paletteOffset, paletteSize);
			image = new DibImage();
			image.readBitmapBlock(buffer, bitmapDataOffset, bitmapDataSize, paletteOffset, paletteSize);
		}
	}

	/**
	 * Rejects a negative size and accepts a zero size at any offset; the long sum keeps a large
	 * offset plus size from wrapping past the length test.
	 */
	private static void checkBlock(byte[] buffer, int blockOffset, int blockSize) throws IOException
	{
		if (blockSize < 0 || (blockSize > 0 && (blockOffset < 0 || (long) blockOffset + blockSize > buffer.length)))
		{
			throw new IOException("Bitmap block lies outside the record data");
		}
	}

	@Override
	public int getType()
	{
		return 76;
	}

	@Override
	public int getSize()
	{
		// 92 is the fixed field block that comes before the bitmap bytes.
		return 92 + ((image != null) ? image.getSize() : 0);
	}

	@Override
	public int write(byte[] buffer, int offset)
	{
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

		if (image == null)
		{
			Arrays.fill(buffer,offset, offset + 4*4,(byte)0);
			offset += 4*4;
		}
		else
		{
			// 100 is 8 plus the 92-byte block, which matches the rebasing in parse so that the
			// appended image is found again on reading.
			int bitmapDataOffset = 100;
			int bitmapDataSize = image.getPixelDataOffset();
			int paletteOffset = bitmapDataOffset + bitmapDataSize;
			int paletteSize = image.getExtraBytes();

			ByteConverter2.write(buffer, offset, bitmapDataOffset);
			offset += 4;
			ByteConverter2.write(buffer, offset, bitmapDataSize);
			offset += 4;

			ByteConverter2.write(buffer, offset, paletteOffset);
			offset += 4;
			ByteConverter2.write(buffer, offset, paletteSize);
			offset += 4;

			offset = image.copyTo(buffer, offset);
		}
		return offset;
	}

	@Override
	public void render(EmfRenderContext context, GraphicsState graphicsState, int depth) throws ImageException2
	{
		Object composite = null ;
		// With no bitmap, only the four codes tested below have any effect; any other raster
		// operation draws nothing.
		if (image != null)
		{
			BufferedImage bmp = image.getImage();
			// The raster operation is drawn into a rectangle whose sides are not negative.
			Rectangle alignedRect = normalizeRectangle(rect);
			context.drawRasterOperation(rasterOp, bmp, alignedRect, null);

		}
		else if(rasterOp == 15728673)
		{
			context.fillShape(rect);
		}
		else if(rasterOp == 5898313)
		{
			context.setObject(GraphicsRenderer.BLEND_ADD,rect);
		}
		else if(rasterOp == 10485961)
		{
			context.setObject(GraphicsRenderer.BLEND_SCREEN,rect);
		}
		else if(rasterOp == 11141161)
		{
			context.setObject(GraphicsRenderer.BLEND_COLOR_BURN,rect);
		}
	}

	/**
	 * Returns the same instance when neither side is negative. Otherwise it flips each negative
	 * side to positive and moves the origin back by that amount: for example, (10,20,-4,-6)
	 * becomes (6,14,4,6).
	 */
	private Rectangle normalizeRectangle(Rectangle initialRect)
	{
		int height = initialRect.height;
		int width = initialRect.width;
		if(height >= 0 && width >= 0)
		{
			return initialRect;
		}

		int x = initialRect.x;
		int y = initialRect.y;
		if(height < 0)
		{
			height = (-height);
			y -= height;
		}
		if(width < 0)
		{
			width = (-width);
			x -= width;
		}

		return new Rectangle(x,y,width,height);
	}


	public DibImage getImage()
	{
		return image;
	}
}
