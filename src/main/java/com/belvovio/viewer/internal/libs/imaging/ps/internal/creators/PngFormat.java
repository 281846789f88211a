/*
 * Registers PNG creation under format code 16: canCreate tests the options against PngOptions with
 * TypeHelper.isInstance, and createInstance returns a new PngImageCreator on each call, so no
 * creator is shared.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.creators;

import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.ImageCreator;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.libs.imaging.ps.options.PngOptions;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.types.TypeHelper;

public class PngFormat implements ImageCreator
{

	@Override
	public final long getSupportedFormat()
	{
		return 16L;
	}

	@Override
	public final boolean canCreate(ImageOptionsBase imageOptions)
	{
		return TypeHelper.isInstance(imageOptions, PngOptions.class);
	}

	@Override
	public final Image2 createInstance()
	{
		return new PngImageCreator();
	}

}
