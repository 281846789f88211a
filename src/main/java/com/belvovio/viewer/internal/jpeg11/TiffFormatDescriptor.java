/*
 * Accepts a stream only when JpegLoader2.isJpegHeader and JpegLoader2.hasEndOfImage both return
 * true, and returns a new jpeg12 JpegImageFactory to load it.
 */
package com.belvovio.viewer.internal.jpeg11;

import com.belvovio.viewer.internal.core.imaging.toolkit.base.common.LoadOptions;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.common.StreamContainer;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.formats.ImageFactory;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.formats.ImageFormatDescriptor;

public class TiffFormatDescriptor implements ImageFormatDescriptor
{
	@Override
	public final boolean accepts(StreamContainer stream, LoadOptions options)
	{
		// Short-circuit: hasEndOfImage runs only after the header check passes; options is not
		// consulted.
		return JpegLoader2.isJpegHeader(stream) && JpegLoader2.hasEndOfImage(stream);
	}

	@Override
	public final ImageFactory getFactory()
	{
		return new com.belvovio.viewer.internal.core.imaging.toolkit.base.jpeg12.JpegImageFactory();
	}
}
