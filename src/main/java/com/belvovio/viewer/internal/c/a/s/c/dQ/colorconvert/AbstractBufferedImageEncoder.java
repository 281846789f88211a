/*
 * Builds a BitmapData2 whose byte buffer holds a region of the source image in the layout named by
 * getFlags(). getColorSpace3 validates first, then allocates the buffer and, unless skipFill is
 * set, fills it one of two ways. If the source format already equals the requested flags, the
 * subclass copies bytes through fillPixelBytes. Otherwise each pixel goes through the image's
 * ColorModel to an ARGB int, then through the subclass hooks encodeSample and writePixel.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelVisitor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.imaging.engine.runtime.core.bitmaps.PixelConverter;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.imaging.engine.runtime.exceptions.ArgumentException;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

/**
 * Performs conversion an arbitrary BufferedImage into 24bit RGB color model.
 * 
 */
public abstract class AbstractBufferedImageEncoder extends PixelConverter implements ColorSpaceSource
{
	/**
	 * Initializes a new instance of {@link AbstractBufferedImageEncoder} class
	 * 
	 * @param sourceImage
	 *            Source image.
	 * @param sourceRegion
	 *            Source region.
	 */
	protected AbstractBufferedImageEncoder(RasterBitmap sourceImage, BitmapRegion sourceRegion)
	{
		super(sourceImage, sourceRegion);
	}

	/**
	 * Converts an arbitrary BufferedImage to 24bit RGB color model.
	 */
	@Override
	public BitmapData2 getColorSpace3(boolean skipFill)
	{
		// Validation runs before allocation, so an invalid request throws ArgumentException
		// without creating a buffer.
		this.checkParameters();
		// regionWidth serves as the row count here, so rowBytes 12 and regionWidth 5 give 60
		// bytes.
		byte[] buffer = new byte[this.rowBytes * this.regionWidth];
		// With skipFill the result still has a full-size buffer, left as all zero bytes.
		if (!skipFill)
		{
			if (this.getSourceFormat() == this.getFlags())
			{
				this.fillPixelBytes(buffer);
			}
			else
			{
				this.convertToRgbBytes(buffer);
			}
		}

		return new BitmapData2(this.bitsPerPixel, this.regionWidth, this.getFlags(), this.rowBytes, 0, buffer);
	}

	protected abstract void fillPixelBytes(byte[] buffer);

	protected void convertToRgbBytes(final byte[] buffer)
	{
		BufferedImage img = this.getImage();
		final ColorModel colorModel = img.getColorModel();
		final WritableRaster raster = img.getRaster();
		// One sample array is reused for every getDataElements call instead of allocating one per
		// pixel.
		final Object sampleArray = this.createSampleArray(raster);
		this.createDescriptor(buffer).visit(new PixelVisitor()
		{
			@Override
			public void visitPixel(int targetX, int targetY, int x, int y, PixelAccessor paTarget)
			{
				// Only the source coordinates x and y are read; targetX and targetY are ignored.
				Object key = raster.getDataElements(x, y, sampleArray);
				int srcPixel = colorModel.getRGB(key);
				srcPixel = AbstractBufferedImageEncoder.this.encodeSample(srcPixel);
				AbstractBufferedImageEncoder.this.writePixel(srcPixel, paTarget);
			}
		});
	}

	protected abstract void writePixel(int pixel, PixelAccessor target);

	protected abstract int encodeSample(int sample);

	protected void checkParameters()
	{
		// format with bitsPerPixel, and componentCount with regionWidth, act as offset and extent
		// that must fit inside the source; for example format 10 and bitsPerPixel 30 fail on width
		// 32, since 40 > 32.
		if (this.format < 0 || this.componentCount < 0 || this.bitsPerPixel < 1 || this.regionWidth < 1
				|| this.format + this.bitsPerPixel > this.source.getWidth()
				|| this.componentCount + this.regionWidth > this.source.getHeight())
		{
			this.throwInvalidFormat();
		}

		int conversionParam = this.getFlags();
		if (this.getSourceFormat() != 1052676 && conversionParam == 1052676 && hasBit0(this.getRegionWidth()))
		{
			this.throwInvalidFormat();
		}

		if (this.getRegionWidth() == 4)
		{
			this.throwInvalidFormat();
		}

		if (conversionParam == 131072 || conversionParam == 2097152
				|| conversionParam == 262144 || conversionParam == 0
				|| conversionParam == 1048576 || conversionParam == 65536
				|| conversionParam == 15 || conversionParam == 524288)
		{
			this.throwInvalidFormat();
		}
	}

	private void throwInvalidFormat()
	{
		// Every failed check reports the same message naming 'format'.
		throw new ArgumentException("Parameter 'format' is not valid");
	}
}
