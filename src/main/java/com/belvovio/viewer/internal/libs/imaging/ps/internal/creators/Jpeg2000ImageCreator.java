/*
 * Turns Jpeg2000Options and a size into a BmpRasterImage, ignoring the output stream and passing
 * width and height on unchecked. Unlike the GIF, JpegOptions and PNG creators, a wrong options
 * type throws ArgumentOutOfRangeException instead of producing null.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.creators;

import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.Jpeg2000Options;
import com.belvovio.viewer.internal.c.a.ps.internal.bmp.BmpRasterImage;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.types.TypeHelper;

class Jpeg2000ImageCreator implements Image2
{

	@Override
	public final Image3 create(StreamContainer2 outputStream, ImageOptionsBase imageOptions, int width, int height)
	{
		Jpeg2000Options options = TypeHelper.tryCast(imageOptions, Jpeg2000Options.class);
		if (options == null)
		{
			throw new ArgumentOutOfRangeException("imageOptions", "Expected Jpeg2000Options.");
		}
		return new BmpRasterImage(width, height, options);
	}
}
