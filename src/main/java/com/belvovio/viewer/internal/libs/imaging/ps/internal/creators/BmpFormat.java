/*
 * Registers BMP creation under format code 2: canCreate tests the options against BmpOptions with
 * TypeHelper.isInstance, and createInstance returns a new BmpImageCreator on each call, so no
 * creator is shared between images.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.creators;

import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.ImageCreator;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.BmpOptions;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.types.TypeHelper;

public class BmpFormat implements ImageCreator
{

	@Override
	public final long getSupportedFormat()
	{
		return 2L;
	}

	@Override
	public final boolean canCreate(ImageOptionsBase imageOptions)
	{
		return TypeHelper.isInstance(imageOptions, BmpOptions.class);
	}

	@Override
	public final Image2 createInstance()
	{
		return new BmpImageCreator();
	}

}
