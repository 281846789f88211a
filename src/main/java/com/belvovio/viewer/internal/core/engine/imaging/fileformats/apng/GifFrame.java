/*
 * Presents one animation frame backed by an image header object (image) and a frame control chunk,
 * and answers the Frame queries for size, colour depth, timing, disposal and transparency mostly
 * by reading those two. setImage copies width and height out of image, and later only
 * updateDimensions changes them, so they can drift from image. The frame delay lives in the chunk
 * as a 16-bit numerator and denominator: setFrameDelay writes them and getFrameTime reads them
 * back in milliseconds. Pixel caching runs under syncRoot, a CachedImageSource loader gets this
 * frame attached, and saving always throws.
 */
package com.belvovio.viewer.internal.core.engine.imaging.fileformats.apng;

import com.belvovio.viewer.internal.drawing3.Frame;
import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.core.graphics.imaging.XPathNode;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.tiff.image.LongRational;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing3.internal.apng.FrameControlChunk;
import com.belvovio.viewer.internal.c.a.i.internal.filters.CachedImageSource;
import com.belvovio.viewer.internal.models.LicenseGuard;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.png.stream.PngOptions2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.OutputStream;

public class GifFrame extends XPathNode implements Frame
{

	/**
	 * Final: only the constructors choose the chunk, and setImage never replaces it.
	 */
	private final FrameControlChunk	controlBlock;
	/**
	 * Set only after base caching returns, so a cacheData call that throws leaves it false and a
	 * later call retries.
	 */
	private boolean	  dataCached;
	private PngOptions2	image;
	private int		  width;
	private int		  height;

	private GifFrame(PngOptions2 image, FrameControlChunk controlBlock, DataLoader loader)
	{
		setImage(image);
		this.controlBlock = controlBlock;
		setLoaderSource(loader);
	}

	/**
	 * The chunk has to exist before setFrameDelay runs, because that method writes the delay into
	 * it.
	 */
	private GifFrame(PngOptions2 image)
	{
		setImage(image);
		controlBlock = new FrameControlChunk();
		controlBlock.setWidth((int) image.getWidth());
		controlBlock.setHeight((int) image.getHeight());
		controlBlock.setDisposeOperation((byte) 1);
		controlBlock.setBlendOperation((byte) 0);
		setFrameDelay(10);
	}

	@Override
	public int getBitsPerPixel()
	{
		verifyAccess(LicenseGuard.callerMethodName());
		// Multiplies the unsigned bit depth by the samples per pixel for the colour type: 3 for
		// type 2, 2 for type 4, 4 for type 6, otherwise 1. Type 6 at depth 8 gives 32.
		switch (image.getColorType())
		{
			case 2:
				return ((image.getBitDepth()) & 0xFF) * 3;
			case 4:
				return ((image.getBitDepth()) & 0xFF) * 2;
			case 6:
				return ((image.getBitDepth()) & 0xFF) * 4;
			default:
				return (image.getBitDepth()) & 0xFF;
		}
	}

	@Override
	public int getWidth()
	{
		return width;
	}

	@Override
	public int getHeight()
	{
		return height;
	}

	@Override
	public final int getFrameTime()
	{
		// Both parts are read as unsigned 16-bit values and divided as integers: 1 over 100 gives
		// 1*1000/100 = 10 ms. A zero denominator makes the division throw ArithmeticException.
		verifyAccess(LicenseGuard.callerMethodName());
		// the delay is stored as a fraction of a second
		return (controlBlock.getDelayNumerator() & 0xFFFF) * 1000 / (controlBlock.getDelayDenominator() & 0xFFFF);
	}

	public final void setFrameDelay(int value)
	{
		// Each part is cut to its low 16 bits, so any part above 65535 is truncated and
		// getFrameTime no longer returns the value that was set.
		LongRational lRational = LongRational.fromDouble((double) value / 1000);
		controlBlock.setDelayNumerator((int) ((long) lRational.getNominator() & 0xFFFF));
		controlBlock.setDelayDenominator((int) ((long) lRational.getDenominator() & 0xFFFF));
		verifyAccess(LicenseGuard.callerMethodName());
	}

	@Override
	public final int getFrameTop()
	{
		return 0;
	}

	@Override
	public final int getFrameLeft()
	{
		return 0;
	}

	@Override
	public final int getDisposalMethod()
	{
		// Only codes 1 and 2 pass through; 0 and every other byte value report 0.
		switch (controlBlock.getDisposeOperation())
		{
			case 1:
				return 1;
			case 2:
				return 2;
			default:
				return 0;
		}
	}

	@Override
	public boolean hasTransparentColor()
	{
		verifyAccess(LicenseGuard.callerMethodName());
		return image.hasTransparentColor();
	}

	@Override
	public void setTransparentColor(boolean value)
	{
		image.setTransparentColor(value);
		verifyAccess(LicenseGuard.callerMethodName());
	}

	@Override
	public boolean hasAlpha()
	{
		verifyAccess(LicenseGuard.callerMethodName());
		// && binds tighter than ||, so the palette test applies only to colour type 3. Types 6 and
		// 4 always count as alpha.
		return image.getColorType() == 6 || image.getColorType() == 4 || image.getColorType() == 3 && image.getPalette() != null
			&& PaletteFactory.hasTransparency(image.getPalette());
	}

	@Override
	public Color2 getTransparentColor()
	{
		verifyAccess(LicenseGuard.callerMethodName());
		return image.getTransparentColor();
	}

	@Override
	public void setTransparentColor(Color2 value)
	{
		verifyAccess(LicenseGuard.callerMethodName());
		image.setTransparentColor(value.toArgb());
	}

	@Override
	public boolean hasBackgroundColor()
	{
		verifyAccess(LicenseGuard.callerMethodName());
		return image.hasBackgroundColor();
	}

	@Override
	public void setBackgroundColor(boolean value)
	{
		verifyAccess(LicenseGuard.callerMethodName());
		image.setBackgroundColor(value);
	}

	@Override
	public Color2 getBackgroundColor()
	{
		verifyAccess(LicenseGuard.callerMethodName());
		return image.getBackgroundColor();
	}

	@Override
	public void setBackgroundColor(Color2 value)
	{
		verifyAccess(LicenseGuard.callerMethodName());
		image.setBackgroundColor(value.toArgb());
	}

	/**
	 * Reads the palette and size at once, so value must not be null. Any size set by
	 * updateDimensions is overwritten.
	 */
	public final void setImage(PngOptions2 value)
	{
		image = value;
		setPalette(image.getPalette());
		width = (int) image.getWidth();
		height = (int) image.getHeight();
	}

	public final FrameControlChunk getControlBlock()
	{
		return controlBlock;
	}

	@Override
	public MemoryManager getMemoryManager()
	{
		// A frame inside a container uses the container's manager, and setMemoryManager refuses
		// changes in that case.
		return getContainer() != null ? getContainer().getMemoryManager() : super.getMemoryManager();
	}

	@Override
	public final RasterImage3 asRasterImage()
	{
		return this;
	}

	@Override
	public void cacheData()
	{
		// The unlocked test skips the lock once data is cached. The repeated test under syncRoot
		// stops a thread that waited for the lock from caching a second time.
		if (dataCached)
		{
			return;
		}

		synchronized (syncRoot)
		{
			if (dataCached)
			{
				return;
			}

			super.cacheData();
			dataCached = true;
		}
	}

	public static GifFrame create(PngOptions2 image, FrameControlChunk controlBlock, DataLoader loader)
	{
		return new GifFrame(image, controlBlock, loader);
	}

	public static GifFrame create(PngOptions2 image)
	{
		return new GifFrame(image);
	}

	@Override
	public void setMemoryManager(MemoryManager value, boolean recursive)
	{
		if (getContainer() != null)
		{
			throw new NotSupportedException(
				"Setting a memory manager for an image-related frame is not allowed.");
		}

		super.setMemoryManager(value, recursive);
	}

	@Override
	public void setSource(Object value)
	{
		super.setSource(value);

		// Attaches this frame to a CachedImageSource loader each time the source changes;
		// trySetUsageCounter does the same.
		if (getDataLoader() instanceof CachedImageSource)
		{
			((CachedImageSource) getDataLoader()).attach(this);
		}
	}

	@Override
	public boolean trySetUsageCounter(UsageCounter counter)
	{
		// Attaches only after the base accepts the counter; on refusal nothing is attached.
		if (!super.trySetUsageCounter(counter))
		{
			return false;
		}

		DataLoader dataLoader = getDataLoader();
		if (dataLoader instanceof CachedImageSource)
		{
			((CachedImageSource) dataLoader).attach(this);
		}

		return true;
	}

	@Override
	protected void saveData(OutputStream stream)
	{
		throw new NotSupportedException();
	}

	@Override
	protected void saveData(Stream2 stream)
	{
		throw new NotSupportedException();
	}

	@Override
	protected void updateDimensions(int width, int height)
	{
		// Changes only the stored size; image and the control chunk keep theirs.
		this.height = height;
		this.width = width;
	}

}
