package com.belvovio.viewer.internal.c.a.cd.g.raster2;

/**
 * Decides whether options can be handled and provides an image factory.
 */
public interface ImageCodec2 extends SizeProvider
{
	/**
	 * Determines whether the options can be handled.
	 * 
	 * @param options
	 *            The options.
	 * @return True if can handle.
	 */
	boolean canHandle(ImageOptionsBase options);

	/**
	 * Gets the factory for creating images.
	 * 
	 * @return The factory.
	 */
	ImageFactory getFactory();
}
