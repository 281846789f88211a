package com.belvovio.viewer.internal.c.a.pd.internal.webp;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.WebPRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.WebPArgbSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.AnimationFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage;

import java.io.OutputStream;

/** 
 Represents the single frame.
*/
public class FrameImage extends CachedRasterImage implements AnimationFrame, GradientStopComparator
{
	/** 
	 Width of the frame image.
	*/
	private int width;
	/** 
	 Height of the frame image.
	*/
	private int height;
	/** 
	 Is alpha channel present?
	*/
	private boolean alpha;
	/** 
	 Show duration of the frame.
	*/
	private short frameTime;
	/** 
	 X offset position of the frame.
	*/
	private short frameLeft;
	/** 
	 Y offset position of the frame.
	*/
	private short frameTop;
	/**
	 * Fixed at construction: copied from the source image, 32 for a blank frame, or the WebP
	 * decoder's value.
	 */
	private final int bitsPerPixel;

	@Override
	public int getBitsPerPixel()
	{
		return this.bitsPerPixel;
	}

	/** 
	 Initializes a new instance of the FrameImage class.


	 @param imageSource The image source.
	*/
	public FrameImage(RasterImage imageSource)
	{
		this.width = imageSource.getWidth();
		this.height = imageSource.getHeight();
		this.bitsPerPixel = imageSource.getBitsPerPixel();
		// Pixel data is pulled lazily through the loader; width, height and bit depth are copied
		// now, so later changes to the source do not reach them.
		setDataLoader(new WebPArgbSource(imageSource));
	}

	/** 
	 Initializes a new instance of the FrameImage class.


	 @param width The width.
	 @param height The height.
	*/
	public FrameImage(int width, int height)
	{
		// No data loader is set, so hasAlpha falls back to the alpha field, which stays false.
		this.width = width;
		this.height = height;
		this.bitsPerPixel = 32;
	}

	/** 
	 Initializes a new instance of the FrameImage class.


	 @param frame The frame.
	*/
	FrameImage(ObjectType frame)
	{
		final WebPRasterImage frameSource = new WebPRasterImage(frame);
		this.width = frame.getWidth();
		this.height = frame.getHeight();
		// The stored alpha flag is only a fallback; hasAlpha asks the loader first whenever it is
		// a WebP or raster source.
		this.alpha = frameSource.isDataValid();
		// The duration is truncated to 16 bits. For example, 40000 becomes -25536, and
		// getFrameTime then returns that negative value.
		this.frameTime = (short)frame.getDuration();
		this.bitsPerPixel = WebPRasterImage.getBitsPerPixel();

		initializeFrom(frameSource);
	}

	/** 
	 Gets the height of the original image in pixels.


	 @return the height of the original image in pixels.
	*/
	@Override
	public int getHeight()
	{
		return this.height;
	}

	/** 
	 Gets the width of the original image in pixels.


	 @return the width of the original image in pixels.
	*/
	@Override
	public int getWidth()
	{
		return this.width;
	}

	@Override
	public boolean hasAlpha()
	{
		// The live loader takes precedence over the stored flag, so replacing the loader changes
		// the answer.
		final CacheSource dataLoader = getDataLoader();
		if (dataLoader != null)
		{
			final WebPRasterImage webpSource = TypeHelper.tryCast(dataLoader, WebPRasterImage.class);
			if (webpSource != null)
			{
				return webpSource.isDataValid();
			}

			final RasterImage rasterImage = TypeHelper.tryCast(dataLoader, RasterImage.class);
			if (rasterImage != null)
			{
				return rasterImage.hasAlpha();
			}
		}

		return this.alpha;
	}

	/** 
	 Returns the memory manager
	*/
	@Override
	public MemoryManager getMemoryManager()
	{
		// A frame inside a container uses the container's memory manager, so all frames share one
		// budget.
		final FloatValue container = getContainer();
		return container != null ? container.getMemoryManager() : super.getMemoryManager();
	}

	/** 
	 Gets show duration of the frame.

	*/
	@Override
	public short getDuration()
        {
		return this.frameTime;
	}
	/** 
	 Sets show duration of the frame.

	*/
	@Override
	public void setDuration(short value)
	{
		this.frameTime = value;
	}
	@Override
	public short getLeftOffset()
        {
		return this.frameLeft;
	}
	/** 
	 Sets X offset position of the frame.

	*/
	@Override
	public void setLeftOffset(short value)
	{
		this.frameLeft = value;
	}
	@Override
	public short getTopOffset()
        {
		return this.frameTop;
	}
	/** 
	 Sets Y offset position of the frame.

	*/
	@Override
	public void setTopOffset(short value)
	{
		this.frameTop = value;
	}

    @Override
    public final int getFrameTime()
    {
        // The short is widened with its sign, so negative stored values stay negative.
        return this.frameTime;
    }
    @Override
    public final int getFrameTop()
    {
        return this.frameTop;
    }
    @Override
    public final int getFrameLeft()
    {
        return this.frameLeft;
    }

    @Override
    public final int getDisposalMethod()
    {
        return 1;
    }

    @Override
    public final RasterImage getFullFrame()
    {
        // The frame already holds its own complete image, so it is returned as is.
        return this;
    }

    @Override
    protected void saveData(com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2 stream)
    {
    	throw new NotImplementedException();
    }

    @Override
    protected void saveData(OutputStream stream)
    {
	throw new NotImplementedException();
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight)
    {
    	// Only the stored size changes; getWidth and getHeight read these fields rather than the
    	// data loader.
    	this.width = newWidth;
	this.height = newHeight;
    }
}
