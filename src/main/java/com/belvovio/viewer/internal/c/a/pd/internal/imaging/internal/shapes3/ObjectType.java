/*
 * Reads, writes and draws one metafile record that carries a DIB bitmap together with clip and
 * destination rectangles, a frame, a world transform, a background colour and four flag bytes.
 * parse reads a fixed 100-byte field block and checks that the bitmap and palette spans lie inside
 * the buffer. It then loads them into a DibImage and may reinterpret the pixels as ARGB; write
 * emits the same block with the image bytes after it. render works out a scale-and-translate
 * transform once, registers an ObjectRenderer for this record, draws the image and restores the
 * graphics state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.ByteConverter2;
import com.belvovio.viewer.internal.imaging.internal.bmp.DibImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.EmfRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.renderers.ObjectRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;

public final class ObjectType extends EmfRecord
{
	public static final int FLAG_NONE = 0;
	public static final int FLAG_OPAQUE = 1;
	/**
	 * Filled in by the first render call and reused after that, so later changes to frame,
	 * destination or worldTransform do not change how the record is drawn.
	 */
	private AffineTransform renderTransform;
	
	DibImage image;

	Rectangle clipBounds;
	Rectangle destination;
	byte reserved1;
	byte reserved2;
	byte flags;
	byte alphaFlag;
	/**
	 * Its location and size are stored apart in the byte layout: the location comes before the
	 * world transform and the size comes after the palette fields.
	 */
	Rectangle frame;
	AffineTransform worldTransform;
	Color background;
	int colorUsage;

	public ObjectType() 
	{
	}

	/**
	 * clipBounds and destination end up as the same Rectangle instance, so changing one changes
	 * the other; alphaFlag starts equal to FLAG_OPAQUE and colorUsage stays 0.
	 */
	public ObjectType(DibImage image, Rectangle frame, Rectangle destination, byte flags)
	{
		reserved2 = 0;
		reserved1 = 0;
		alphaFlag = 1;

		this.frame = frame;
		this.destination = destination;
		clipBounds = destination;
		this.flags = flags;
		this.image = image;
		worldTransform = new AffineTransform();
		background = Color.WHITE;
	}

	@Override
	public int getType()
	{
		return 114;
	}

	@Override
	public int getSize()
	{
		// 100 is the fixed field block that parse reads and write emits before the bitmap bytes.
		return 100 + ((image != null) ? image.getSize() : 0);
	}

	@Override
	public void parse(byte[] buffer, int offset, int length) throws ImageException2, IOException 
	{
		int startPosition = offset;

		clipBounds = ByteConverter2.readRectangle(buffer, offset);
		offset += 4 * 4;

		destination = new Rectangle(ByteConverter2.readPoint(buffer, offset), ByteConverter2.readDimension(buffer, offset + 2 * 4));
		offset += 4 * 4;

		reserved1 = buffer[offset++];
		reserved2 = buffer[offset++];
		flags = buffer[offset++];
		alphaFlag = buffer[offset++];

		// Only the frame origin is read here; it is joined with the size that is read at the end
		// of the block.
		Point p = ByteConverter2.readPoint(buffer, offset);
		offset += 2 * 4;

		worldTransform = ByteConverter2.readTransform(buffer, offset);
		offset += 6 * 4;

		background = ByteConverter2.readColor(buffer, offset);
		offset += 4;

		colorUsage = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		// Stored offsets count from 8 bytes before the first field. Subtracting 8 here and adding
		// startPosition below turns them into buffer positions: for example, a stored 108 with
		// startPosition 40 gives 140, just past the 100-byte block.
		int bitmapDataOffset = ByteConverter2.readInt(buffer, offset) - 8;
		offset += 4;
		int bitmapDataSize = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		int paletteOffset = ByteConverter2.readInt(buffer, offset) - 8;
		offset += 4;
		int paletteSize = ByteConverter2.readInt(buffer, offset);
		offset += 4;

		Dimension frameSize = ByteConverter2.readDimension(buffer, offset);
		offset += 2 * 4;

		frame = new Rectangle(p, frameSize);

		bitmapDataOffset += startPosition;
		// Both spans are checked before DibImage reads them, so a bad offset or size raises
		// IOException rather than reading outside the array.
		checkBlock(buffer, bitmapDataOffset, bitmapDataSize);
		checkBlock(buffer, startPosition + paletteOffset, paletteSize);
		image = new DibImage();
		image.readBitmapBlock(buffer, bitmapDataOffset, bitmapDataSize, startPosition + paletteOffset, paletteSize);

		normalizeImage();
	}

	@Override
	public int write(byte[] buffer, int offset) 
	{
		int initialOffset = offset - 2 * 4;
		ByteConverter2.write(buffer, offset, clipBounds);
		offset += 4 * 4;

		ByteConverter2.write(buffer, offset, destination.getLocation());
		offset += 2 * 4;
		ByteConverter2.write(buffer, offset, destination.getSize());
		offset += 2 * 4;

		buffer[offset++] = reserved1;
		buffer[offset++] = reserved2;
		buffer[offset++] = flags;
		buffer[offset++] = alphaFlag;

		ByteConverter2.write(buffer, offset, frame.getLocation());
		offset += 2 * 4;

		ByteConverter2.write(buffer, offset, worldTransform);
		offset += 6 * 4;

		ByteConverter2.write(buffer, offset, background);
		offset += 4;

		ByteConverter2.write(buffer, offset, colorUsage);
		offset += 4;

		int bitmapDataOffset = 0, bitmapDataSize = 0;
		int paletteOffset = 0, paletteSize = 0;
		if (image != null) 
		{
			// 108 is 8 plus the 100-byte block, which matches the minus-8 rebasing in parse, so
			// the image bytes appended after the block are found again when the record is read.
			bitmapDataOffset = 108;
			bitmapDataSize = image.getPixelDataOffset();
			paletteOffset = bitmapDataOffset + bitmapDataSize;
			paletteSize = image.getExtraBytes();
		}

		ByteConverter2.write(buffer, offset, bitmapDataOffset);
		offset += 4;
		ByteConverter2.write(buffer, offset, bitmapDataSize);
		offset += 4;

		ByteConverter2.write(buffer, offset, paletteOffset);
		offset += 4;
		ByteConverter2.write(buffer, offset, paletteSize);
		offset += 4;

		ByteConverter2.write(buffer, offset, frame.getSize());
		offset += 2 * 4;
		if (image != null)
			offset = image.copyTo(buffer, offset);

		return offset;
	}

	@Override
	public void render(EmfRenderContext context, GraphicsState graphicsState, int depth) throws ImageException2 
	{
		// Example with an identity worldTransform, frame (2,3,10,20) and destination
		// (50,60,100,40): size equals the frame, so the scale is 100/10=10 and 40/20=2. The
		// translation is 50-2*10=30 and 60-3*2=54, so the frame corner (2,3) lands on (50,60).
		if (renderTransform == null) 
		{
			Rectangle copy = new Rectangle(frame);

			AffineTransform at = worldTransform;

			Rectangle size = at.createTransformedShape(copy).getBounds();

			renderTransform = new AffineTransform(destination.getWidth() / size.width, 0, 0, destination.getHeight() / size.height,
					(destination.x - size.x * destination.getWidth() / size.width),
					(destination.y - size.y * destination.getHeight() / size.height));
		}

		context.addObject(new ObjectRenderer(this));

		context.drawImage(image.getImage(), renderTransform);

		// restore graphic state
		context.restoreState(-1);
	}

	/**
	 * A negative size is rejected, and a zero size passes at any offset. The sum is taken as a
	 * long so a large offset plus size cannot wrap to a negative int: for example, 2,000,000,000 +
	 * 500,000,000 stays 2,500,000,000 and fails the length test.
	 */
	private static void checkBlock(byte[] buffer, int blockOffset, int blockSize) throws IOException
	{
		if (blockSize < 0 || (blockSize > 0 && (blockOffset < 0 || (long) blockOffset + blockSize > buffer.length)))
		{
			throw new IOException("Bitmap block lies outside the record data");
		}
	}

	/**
	 * The image's raster must be backed by a DataBufferInt, because copyToArgbImage casts to it.
	 */
	private void normalizeImage() 
	{
		if (!image.getImage().getColorModel().hasAlpha() && alphaFlag == FLAG_OPAQUE) 
		{
			// reinterpret the pixel data as ARGB
			image.setImage(copyToArgbImage(image.getImage()));
		}
	}

	private boolean isUniformGray(BufferedImage image) 
	{
		DataBufferInt buffer = (DataBufferInt) image.getRaster().getDataBuffer();
		int[] bitmapData = buffer.getData();

		for (int pixel : bitmapData) 
		{
			int grayLevel = (pixel >> 24) & 0xff;
			if (grayLevel != ((pixel >> 16) & 0xff) || grayLevel != ((pixel >> 8) & 0xff)
					|| grayLevel != (pixel & 0xff)) 

			{
				return false;
			}
		}

		return true;
	}

	private void makeOpaque(BufferedImage image) 
	{
		DataBufferInt buffer = (DataBufferInt) image.getRaster().getDataBuffer();
		int[] bitmapData = buffer.getData();

		for (int i = 0; i < bitmapData.length; i++) 
		{
			int pixel = bitmapData[i];
			if (((pixel >> 24) & 0xff) > 0) 
			{
				bitmapData[i] = pixel | 0xff << 24;
			}
		}
	}

	/**
	 * Copies the raw int pixels unchanged into a TYPE_INT_ARGB image, so the top byte of each
	 * source int becomes its alpha; no colour conversion takes place.
	 */
	private BufferedImage copyToArgbImage(BufferedImage source) 
	{
		BufferedImage dest = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
		DataBufferInt destBuffer = (DataBufferInt) dest.getRaster().getDataBuffer();
		DataBufferInt sourceBuffer = (DataBufferInt) source.getRaster().getDataBuffer();
		int[] destBitmapData = destBuffer.getData();
		int[] sourceBitmapData = sourceBuffer.getData();

		System.arraycopy(sourceBitmapData, 0, destBitmapData, 0, sourceBitmapData.length);

		return dest;
	}

	public byte getFlags() {
		return flags;
	}

	public byte getAlphaFlag() {
		return alphaFlag;
	}

	public DibImage getImage() 
	{
		return image;
	}

}
