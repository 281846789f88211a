/*
 * Registers creation for ImageData options under format code 32. createInstance delegates to
 * newImageCreator, which exposes the concrete WrappedImageCreator type. Unlike newImageCreator,
 * createInstance is not final, so a subclass may override what it returns.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.creators;

import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.ImageCreator;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.types.TypeHelper;

public class WrappedFormat implements ImageCreator
{

	@Override
	public final long getSupportedFormat()
	{
		return 32L;
	}

	@Override
	public final boolean canCreate(ImageOptionsBase imageOptions)
	{
		return TypeHelper.isInstance(imageOptions, ImageData.class);
	}

	public final WrappedImageCreator newImageCreator()
	{
		return new WrappedImageCreator();
	}

	@Override
	public Image2 createInstance()
	{
		return newImageCreator();
	}
}
