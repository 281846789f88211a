/*
 * Registers GIF creation under format code 4: canCreate tests the options against GifOptions with
 * TypeHelper.isInstance, and createInstance returns a new GifImageCreator on each call, so every
 * image gets its own creator.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.creators;

import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.ImageCreator;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.GifOptions;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.types.TypeHelper;

public class GifFormat implements ImageCreator
{

	@Override
	public final long getSupportedFormat()
	{
		return 4L;
	}

	@Override
	public final boolean canCreate(ImageOptionsBase imageOptions)
	{
		return TypeHelper.isInstance(imageOptions, GifOptions.class);
	}

	@Override
	public final Image2 createInstance()
	{
		return new GifImageCreator();
	}
}
