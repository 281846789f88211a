package com.belvovio.viewer.internal.gif.blocks;

import com.belvovio.viewer.internal.c.a.cd.g.gif2.BlockReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageProcessor;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressSourceHandler;

/**
 * Base class for gif block readers.
 * 
 */
public abstract class GifExtensionBlock implements BlockReader, ProgressSourceHandler 
{
	/**
	 * This handler is exposed through ProgressSourceHandler. GifImageDescriptorBlock passes its
	 * reader to each GifPixelsFrame it creates.
	 */
	private ImageProcessor context;

	/**
	 * Gets the context.
	 * 
	 * @return The context.
	 */
	@Override
	public final ImageProcessor getHandler() 
	{
		return context;
	}
	
}
