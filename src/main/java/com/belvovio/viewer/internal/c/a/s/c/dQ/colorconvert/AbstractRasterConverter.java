/*
 * Drives a region conversion from a BitmapData2 source into the target image. render checks sizes
 * and format, then returns without writing unless isSimpleLayout holds. It takes writePixels when
 * the source format equals getFlags() and the color-model path otherwise. In that path each pixel
 * goes through readPixel, then mapSample, then the image's ColorModel, so subclasses change
 * decoding by overriding those two hooks.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelIterator;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.c.a.s.c.conversion.PixelConverter;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.BitmapData2;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractRasterConverter extends PixelConverter implements Renderable
{
	protected AbstractRasterConverter(RasterBitmap target, BitmapRegion target18, BitmapData2 source)
	{
		super(target, target18);
		this.source18 = source;
	}

	protected abstract int mapSample(int sample);

	@Override
	public void render()
	{
		BitmapData2 data = source18;
		validateSource(data);

		// When neither hasBit1 nor a format match holds, the target is left untouched and no error
		// is raised.
		if (!isSimpleLayout())
		{
			return;
		}

		if (getSourceFormat() == getFlags())
		{
			writePixels();
		}
		else
		{
			convertWithColorModel();
		}
	}

	protected abstract void writePixels();

	protected void convertWithColorModel()
	{
		final BufferedImage image = getImage();
		final WritableRaster raster = getRaster8();

		final ColorModel colorModel = image.getColorModel();

		// temp array that holds one pixel in the color model's format
		final Object tempPixel = createSampleArray(raster);

		byte[] bytes = getSourceBytes();
		PixelIterator iterator = createDescriptor(bytes);
		iterator.visit(new PixelIterator.PixelVisitor()
		{
			@Override
			public void visitPixel(int x, int y, int dx, int dy, PixelAccessor source)
			{
				// readPixel defaults to one signed byte, so 0xFF arrives as -1 unless a subclass
				// masks it.
				int pixel = readPixel(source);
				int sample = mapSample(pixel);
				// getDataElements fills and returns the shared tempPixel array, so one array
				// serves every pixel.
				raster.setDataElements(dx, dy, colorModel.getDataElements(sample, tempPixel));
			}
		});
	}

	protected int readPixel(PixelAccessor source)
	{
		return source.readByte();
	}

	protected byte[] getSourceBytes()
	{
		// Throws ClassCastException if the source storage is not a byte array.
		return (byte[]) source18.getPixels().getStorage().getArray();
	}

	protected BitmapData2 source18;

	private void validateSource(BitmapData2 source)
	{
		if (hasBit1(getRegionWidth()))
		{
			// && binds tighter than ||, so a wider source passes only when the target pixel format
			// is 197634, while a taller source throws regardless of format.
			if (source.getWidth() > targetBitmap.getWidth() && targetBitmap.getPixelFormat() != 197634 || source.getHeight() > targetBitmap.getHeight())
			{
				throw new ArgumentOutOfRangeException();
			}
		}
		if (getFlags() == 1052676 && getSourceFormat() != getFlags() && hasBit1(getRegionWidth()))
		{
			throw new ArgumentException2("Parameter 'format' is not valid");
		}
	}

	private boolean isSimpleLayout()
	{
		return hasBit1(getRegionWidth()) || getSourceFormat() == getFlags();
	}
}
