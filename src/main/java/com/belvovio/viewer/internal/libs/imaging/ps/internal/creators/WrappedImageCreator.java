/*
 * Wraps ImageData in a TiffFrame2 of the requested width and height and returns a TiffImage2 built
 * around that single frame. The output stream is not used, and options that are not ImageData make
 * create return null.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.creators;

import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.tiff.frame.TiffFrame2;
import com.belvovio.viewer.internal.tiff.frame.TiffImage2;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.types.TypeHelper;

class WrappedImageCreator implements Image2
{

	@Override
	public final Image3 create(StreamContainer2 outputStream, ImageOptionsBase imageOptions, int width, int height)
	{
		ImageData imageData;
		TiffImage2 tiffImage = null;
		if ((imageData = TypeHelper.tryCast(imageOptions, ImageData.class)) != null)
		{
			tiffImage = new TiffImage2(new TiffFrame2(imageData, width, height));
		}

		return tiffImage;
	}
}
