/*
 * Builds a JpegImage2 from JpegOptions and the requested width and height, leaving the output
 * stream untouched. Any other options type makes create return null instead of throwing, so a
 * caller gets null when canCreate was not checked first.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.creators;

import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.libs.imaging.ps.options.JpegOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg.JpegImage2;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.types.TypeHelper;

class OptionsImageCreator implements Image2
{

	@Override
	public final Image3 create(StreamContainer2 outputStream, ImageOptionsBase imageOptions, int width, int height)
	{
		JpegOptions options;
		JpegImage2 jpegImage = null;
		if ((options = TypeHelper.tryCast(imageOptions, JpegOptions.class)) != null)
		{
			jpegImage = new JpegImage2(options, width, height);
		}

		return jpegImage;
	}
}
