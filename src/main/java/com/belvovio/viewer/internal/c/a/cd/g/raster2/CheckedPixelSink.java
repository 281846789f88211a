package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.resampling.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.cd.g.sinks.PixelSinkRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Checks written pixels, passes them to the image and forwards them to the next sink.
 */
public class CheckedPixelSink extends ResourceBase implements PixelSink
{
	/**
	 * The next sink.
	 */
	private final PixelSink next;

	/**
	 * The image.
	 */
	private final RasterImageBase image;

	/**
	 * Initializes a new instance.
	 * 
	 * @param image
	 *            The image.
	 * @param next
	 *            The next.
	 */
	public CheckedPixelSink(RasterImageBase image, PixelSink next)
	{
		this.next = next;

		this.image = image;

		// Registration happens only after both fields are set, and releaseManagedResources undoes
		// it.
		register();
	}

	/**
	 * Gets the next.
	 */
	public final PixelSink getNext()
	{
		return next;
	}

	/**
	 * Gets the image.
	 */
	public final RasterImageBase getImage()
	{
		return image;
	}

	/**
	 * Writes 32-bit image data.
	 * 
	 * @param region
	 *            The region bounds.
	 * @param pixels
	 *            The 32-bit ARGB pixels data.
	 * @param start
	 *            The start location.
	 * @param end
	 *            The end location.
	 * @throws ArgumentNullException2
	 *             if pixels is null.
	 * @throws ArgumentOutOfRangeException2
	 *             if the points do not match the region or the pixels array is too short.
	 */
	public void writePixels(Rectangle2 region, int[] pixels, Point2 start, Point2 end)
	{

		if (pixels == null)
			throw new ArgumentNullException2("pixels");

		// Only full-rectangle writes are accepted: start must be the region's top-left point and
		// end its (right, bottom) point.
		if (Point2.notEqual(start, region.getLocation()))
		{
			// We cannot combine pixels if source rectangle do not correspond to destination rectangle.
			throw new ArgumentOutOfRangeException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
		}

		if (Point2.notEqual(end, new Point2(region.getRight(), region.getBottom())))
		{
			// We cannot combine pixels if source rectangle do not correspond to destination rectangle.
			throw new ArgumentOutOfRangeException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
		}

		// For example, a 4×3 region needs at least 12 ints; a longer array is accepted.
		int pixelsCount = region.getWidth() * region.getHeight();
		if (pixels.length < pixelsCount)
		{
			throw new ArgumentOutOfRangeException2(
					"pixels",
					Strings.concat(new String[] {"The pixels array cannot have less values than specified rectangle. Expected at least ",
							IntFormatter.format(pixelsCount), " integer values."}));
		}

		// When there is no cache, processing is skipped, but the null resampler is still passed to
		// the registry entry.
		AdaptiveResampler resampler = RenderCache.getCache(image, image.hashCode() ^ RenderCache.cacheLock.hashCode());

		if (resampler != null)
		{
			resampler.process(region, pixels);
		}

		// Looks up the entry registered for this sink in the constructor.
		PixelSinkRegistry.lookup(this).renderInts(image, region, pixels, image.getSource(), resampler);

		// Walking through next to find the first sink that is not a CheckedPixelSink.
		PixelSink sink = next;

		// Chained CheckedPixelSinks are skipped, so the pixels are processed and rendered once
		// rather than once per link.
		while (TypeHelper.isInstance(sink, CheckedPixelSink.class))
		{
			sink = ((CheckedPixelSink) TypeHelper.tryCast(sink, CheckedPixelSink.class)).next;
		}

		sink.writePixels(region, pixels, start, end);
	}

	/**
	 * Unregisters this sink and releases managed resources.
	 */
	@Override
	protected void releaseManagedResources()
	{
		// The entry is unregistered before the base release runs.
		PixelSinkRegistry.unregister(this);
		super.releaseManagedResources();
	}

	/**
	 * Register entry.
	 */
	private void register()
	{
		PixelSinkRegistry.register(this, image);
	}
}
