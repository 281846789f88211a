/*
 * Adapts AiLoader to the LoaderFactory interface: canLoad leaves header detection to
 * AiLoader.isAiStream and ignores the load options.
 */
package com.belvovio.viewer.internal.drawing7.internal.ailoading;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.LoaderFactory;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;

public class AiLoaderFactory implements LoaderFactory
{
	@Override
	public final long getSupportedFormat()
	{
		return 4194304L;
	}

	@Override
	public final boolean canLoad(StreamContainer2 streamContainer, ImageLoadOptions loadOptions)
	{
		return AiLoader.isAiStream(streamContainer);
	}

	@Override
	public final Loader createInstance()
	{
		// A new loader per call matters because AiLoader keeps the load options in an instance
		// field during load.
		return new AiLoader();
	}
}
