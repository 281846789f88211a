package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairVisitor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging.engine.runtime.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Performs image encoding from 24bit format RGB.
 */
public class Rgb24Encoder extends AbstractRowUnpacker
{
	/**
	 * Initializes a new instance of the {@link Rgb24Encoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 */
	public Rgb24Encoder(RasterBitmap sourceImage, BitmapRegion sourceRegion)
	{
		super(sourceImage, sourceRegion);
	}

	/**
	 * Fills internal buffer from actual image with pixels
	 * 
	 * @param buffer
	 *            Buffer to fill.
	 */
	@Override
	protected void fillPixelBytes(byte[] buffer)
	{
		byte[] imageBuffer = ((DataBufferByte) getDataBuffer8()).getData();
		BufferedImage img = this.getImage();
		// Fast path. When format and componentCount are zero, the region spans the full image
		// width and height, and pitch is zero, the image buffer is copied whole.
		if (this.format == 0 && this.componentCount == 0 && this.bitsPerPixel == img.getWidth()
				&& this.regionWidth == img.getHeight() && this.pitch == 0)
		{
			System.arraycopy(imageBuffer, 0, buffer, 0, imageBuffer.length);
		}
		else
		{
			// The layout is three bytes per pixel. A source row is the image width times 3, and a
			// destination line holds bitsPerPixel pixels.
			int srcSegmentLength = img.getWidth() * 3;
			int dstLineLength = this.bitsPerPixel * 3;
			// Example: format 2 and componentCount 3 on a 100-pixel-wide image start at 6 + 900 =
			// 906.
			int srcStart = this.format * 3 + this.componentCount * srcSegmentLength;
			int dstStart = 0;
			int ln = this.regionWidth;
			for (int i = 0; i < ln; ++i)
			{
				System.arraycopy(imageBuffer, srcStart, buffer, dstStart, dstLineLength);
				srcStart += srcSegmentLength;
				// Destination lines are separated by pitch extra bytes, so buffer must hold
				// regionWidth of these strides.
				dstStart += this.pitch + dstLineLength;
			}
		}
	}

	/**
	 * Creates raster pair visitor, which is used during operation
	 * 
	 * @return Instance of {@link RasterPairVisitor}
	 */
	@Override
	protected RasterPairVisitor createPairVisitor()
	{
		// This encoder writes only through fillPixelBytes or writePixel; a pair visitor is never
		// valid here.
		throw new InvalidOperationException("This method must not be called!");
	}

	/**
	 * Writes pixel data to pixel accessor
	 * 
	 * @param pixel
	 *            Encoded 24bit RGB pixel for output.
	 * @param y
	 *            Pixel accessor.
	 */
	@Override
	protected void writePixel(int pixel, PixelAccessor y)
	{
		// Bytes are written in B, G, R order, and the alpha byte is dropped.
		byte r = (byte) (pixel >> 16 & 255);
		byte g = (byte) (pixel >> 8 & 255);
		byte b = (byte) (pixel & 255);
		y.writeByte(b);
		y.writeByte(g);
		y.writeByte(r);
	}

	/**
	 * Output sample value
	 * 
	 * @param argb
	 *            Encoded 24bit RGB pixel's value.
	 * @return Encoded pixel's sample value.
	 */
	@Override
	protected int encodeSample(int argb)
	{
		// getRGB output is passed through unchanged, and writePixel picks the channels.
		return argb;
	}
}
