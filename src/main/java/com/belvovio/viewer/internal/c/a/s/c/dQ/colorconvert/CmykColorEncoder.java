package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairVisitor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.color.BlackColorSpace;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging.engine.runtime.exceptions.InvalidOperationException;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Performs image encoding to 32bit format CMYK.
 */
public class CmykColorEncoder extends AbstractRowUnpacker
{
	private ColorSpace colorSpace;

	/**
	 * Initializes a new instance of the {@link CmykColorEncoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 */
	public CmykColorEncoder(RasterBitmap sourceImage, BitmapRegion sourceRegion)
	{
		super(sourceImage, sourceRegion);
		// writePixel converts RGB through this shared color space, and it uses four components of
		// the fromRGB result.
		this.colorSpace = BlackColorSpace.sharedInstance();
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
		// Fast path. format and componentCount are used as the starting column and row. When both
		// are zero, the region covers the whole image and pitch is zero, so the whole image buffer
		// is copied in one call.
		if (this.format == 0 && this.componentCount == 0 && this.bitsPerPixel == img.getWidth()
				&& this.regionWidth == img.getHeight() && this.pitch == 0)
		{
			System.arraycopy(imageBuffer, 0, buffer, 0, imageBuffer.length);
		}
		else
		{
			// The layout is four bytes per pixel. A source row is the image width times 4, and
			// each destination line holds bitsPerPixel pixels.
			int srcSegmentLength = img.getWidth() * 4;
			int dstLineLength = this.bitsPerPixel * 4;
			// Example: format 2 and componentCount 3 on a 100-pixel-wide image start at 2*4 +
			// 3*400 = 1208.
			int srcStart = this.format * 4 + this.componentCount * srcSegmentLength;
			int dstStart = 0;
			int ln = this.regionWidth;
			for (int i = 0; i < ln; ++i)
			{
				System.arraycopy(imageBuffer, srcStart, buffer, dstStart, dstLineLength);
				srcStart += srcSegmentLength;
				// Destination lines are pitch bytes apart beyond the copied data, so buffer must
				// hold regionWidth such lines.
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
		// This encoder fills pixels only through fillPixelBytes or writePixel, never through a
		// pair visitor.
		throw new InvalidOperationException("This method must not be called!");
	}

	/**
	 * Writes pixel data to pixel accessor
	 * 
	 * @param pixel
	 *            Pixel to output.
	 * @param y
	 *            Pixel accessor.
	 */
	@Override
	protected void writePixel(int pixel, PixelAccessor y)
	{
		int r = pixel >> 16 & 255;
		int g = pixel >> 8 & 255;
		int b = pixel & 255;
		// RGB is normalized to 0..1 for the color space, and alpha is dropped.
		float[] rgbSample = new float[] { (float) r / 255.0F, (float) g / 255.0F, (float) b / 255.0F };
		float[] smp = this.colorSpace.fromRGB(rgbSample);
		// Each component is scaled back to 0..255 and truncated, not rounded.
		y.writeByte((byte) ((int) (smp[0] * 255.0F)));
		y.writeByte((byte) ((int) (smp[1] * 255.0F)));
		y.writeByte((byte) ((int) (smp[2] * 255.0F)));
		y.writeByte((byte) ((int) (smp[3] * 255.0F)));
	}

	/**
	 * Output sample value
	 * 
	 * @param sample
	 *            Encoded 24bit RGB pixel's value.
	 * @return Encoded pixel's sample value.
	 */
	@Override
	protected int encodeSample(int sample)
	{
		return sample;
	}
}
