package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.RasterPairVisitor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.color.YcckColorSpace;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging.engine.runtime.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Performs image encoding to 32bit format YCCK.
 */
public class YcckEncoder extends AbstractRowUnpacker
{
	private YcckColorSpace colorSpace;

	/**
	 * Initializes a new instance of the {@link YcckEncoder} class.
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 */
	public YcckEncoder(RasterBitmap sourceImage, BitmapRegion sourceRegion)
	{
		super(sourceImage, sourceRegion);
		// The color space comes from the image's color model. The cast fails with
		// ClassCastException unless that color space is a YcckColorSpace.
		this.colorSpace = (YcckColorSpace) sourceImage.getBufferedImage().getColorModel().getColorSpace();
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
		// Fast path. When format and componentCount are zero, the region covers the full image
		// width and height, and pitch is zero, the buffer is copied in one call.
		if (this.format == 0 && this.componentCount == 0 && this.bitsPerPixel == img.getWidth()
				&& this.regionWidth == img.getHeight() && this.pitch == 0)
		{
			System.arraycopy(imageBuffer, 0, buffer, 0, imageBuffer.length);
		}
		else
		{
			// The layout is four bytes per pixel. A source row is the image width times 4, and a
			// destination line holds bitsPerPixel pixels.
			int srcSegmentLength = img.getWidth() * 4;
			int dstLineLength = this.bitsPerPixel * 4;
			// Example: format 1 and componentCount 2 on a 50-pixel-wide image start at 4 + 400 =
			// 404.
			int srcStart = this.format * 4 + this.componentCount * srcSegmentLength;
			int dstStart = 0;
			int ln = this.regionWidth;
			for (int i = 0; i < ln; ++i)
			{
				System.arraycopy(imageBuffer, srcStart, buffer, dstStart, dstLineLength);
				srcStart += srcSegmentLength;
				// Each destination line is followed by pitch extra bytes, so buffer must allow for
				// regionWidth such strides.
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
		// This encoder fills only through fillPixelBytes or writePixel, never through a pair
		// visitor.
		throw new InvalidOperationException("This method must not be called!");
	}

	/**
	 * Always throws, since only YCCK images can be processed.
	 * 
	 * @param buffer
	 *            byte[] source buffer
	 */
	@Override
	protected void convertToRgbBytes(byte[] buffer)
	{
		// getColorSpace3 calls this whenever the source format differs from the flags. Such
		// requests fail here instead of converting pixel by pixel.
		throw new InvalidOperationException("Ycck locker can process only YCCK image");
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
		// RGB is normalized to 0..1 before fromRGB, and alpha is discarded.
		float[] rgbSample = new float[] { (float) r / 255.0F, (float) g / 255.0F, (float) b / 255.0F };
		float[] smp = this.colorSpace.fromRGB(rgbSample);
		// Four components are written, each scaled to 0..255 and truncated.
		y.writeByte((byte) ((int) (smp[0] * 255.0F)));
		y.writeByte((byte) ((int) (smp[1] * 255.0F)));
		y.writeByte((byte) ((int) (smp[2] * 255.0F)));
		y.writeByte((byte) ((int) (smp[3] * 255.0F)));
	}

	/**
	 * Always throws, since only YCCK images can be processed.
	 * 
	 * @param argb
	 *            Encoded 24bit RGB pixel's value.
	 * @return Never returns.
	 */
	@Override
	protected int encodeSample(int argb)
	{
		// The inherited per-pixel path is the only caller, and its override already throws, so
		// this never returns.
		throw new InvalidOperationException("Ycck locker can process only YCCK image");
	}
}
