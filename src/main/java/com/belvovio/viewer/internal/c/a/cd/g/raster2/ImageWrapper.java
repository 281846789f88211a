package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Wraps a raster image and forwards the ManagedImage calls to it.
 */
public class ImageWrapper extends ResourceBase implements ManagedImage
{
	/**
	 * The image.
	 */
	private RasterImageBase image;

	/**
	 * The owns image.
	 */
	private boolean ownsImage;

	/**
	 * Initializes a new instance.
	 * 
	 * @param image
	 *            The image.
	 */
	public ImageWrapper(RasterImageBase image)
	{
		// By default the wrapper does not own the image and never disposes it.
		this(image, false);
	}

	/**
	 * Initializes a new instance.
	 * 
	 * @param image
	 *            The image.
	 * @param ownsImage
	 *            Whether the image is disposed together with the wrapper.
	 */
	public ImageWrapper(RasterImageBase image, boolean ownsImage)
	{
		initialize(image, ownsImage);
	}

	/**
	 * Gets the image wrapped in the wrapper object.
	 * 
	 * @return The wrapped in the wrapper object image.
	 */
	public RasterImageBase getImage()
	{
		return image;
	}

	/**
	 * Gets a value indicating whether data inside the image has been modified.
	 */
	public boolean isDirty()
	{
		return image.isDirty();
	}

	/**
	 * Gets the raw data settings of the image.
	 */
	public RawDataSettings2 getSettings()
	{
		return image.getSettings();
	}

	/**
	 * Processes the image data as stream of byte pixels to the selected pixel sink.
	 * 
	 * @param rectangle
	 *            The region.
	 * @param settings
	 *            The requested settings.
	 * @param sink
	 *            The sink for output.
	 */
	public void processTo(Rectangle2 rectangle, RawDataSettings2 settings, BytePixelSink sink)
	{
		image.processTo(rectangle, settings, sink);
	}

	/**
	 * Sets sink for raster data.
	 * 
	 * @param region
	 *            The region.
	 * @param sink
	 *            The sink describing how to handle pixels of provided images.
	 */
	public void setPixelSink(Rectangle2 region, PixelSink sink)
	{
		image.setPixelSink(region, sink);
	}

	@Override
	protected void releaseManagedResources()
	{
		// Disposing underlying image, if own.
		if (ownsImage)
		{
			// Only an owned image is disposed with the wrapper; the base release runs after it.
			image.dispose();
		}

		super.releaseManagedResources();

	}

	/**
	 * Initializes the specified image source.
	 * 
	 * @param image
	 *            The image.
	 * @param ownsImage
	 *            The owns image.
	 */
	private void initialize(RasterImage2 image, boolean ownsImage)
	{
		if (image == null)
			throw new ArgumentException2("image");

		// This stays true until both fields are set. If anything throws before then while
		// ownsImage is true, the finally block disposes the image, because no wrapper will own it.
		boolean placeholderInHand = true;
		try
		{
			// The parameter type is RasterImage2, but only a RasterImageBase can be wrapped.
			RasterImageBase source = TypeHelper.tryCast(image, RasterImageBase.class);
			if (source == null)
			{
				throw new ArgumentException2("The image is not a RasterImage type.");
			}

			this.image = source;
			this.ownsImage = ownsImage;
			placeholderInHand = false;
		}
		finally
		{
			if (placeholderInHand && ownsImage)
				image.dispose();
		}

	}
}
