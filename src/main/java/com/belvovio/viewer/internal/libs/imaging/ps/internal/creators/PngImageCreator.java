/*
 * Builds a PngImage2 from PngOptions and the requested width and height without touching the
 * output stream. Any other options type makes create return null instead of throwing, so a null
 * result means the options did not match.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.creators;

import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.libs.imaging.ps.options.PngOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.png.PngImage2;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.types.TypeHelper;

class PngImageCreator implements Image2
{

	@Override
	public final Image3 create(StreamContainer2 outputStream, ImageOptionsBase imageOptions, int width, int height)
	{
		PngOptions options;
		PngImage2 pngImage = null;
		if ((options = TypeHelper.tryCast(imageOptions, PngOptions.class)) != null)
		{
			pngImage = new PngImage2(options, width, height);
		}

		return pngImage;
	}
}
