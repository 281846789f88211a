/*
 * Registers creation for JpegOptions under format code 8: canCreate tests the options with
 * TypeHelper.isInstance, and createInstance returns a new OptionsImageCreator on each call, which
 * then builds the JpegImage2.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.creators;

import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.ImageCreator;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.libs.imaging.ps.options.JpegOptions;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.types.TypeHelper;

public class OptionsFormat implements ImageCreator
{

	@Override
	public final long getSupportedFormat()
	{
		return 8L;
	}

	@Override
	public final boolean canCreate(ImageOptionsBase imageOptions)
	{
		return TypeHelper.isInstance(imageOptions, JpegOptions.class);
	}

	@Override
	public final Image2 createInstance()
	{
		return new OptionsImageCreator();
	}
}
