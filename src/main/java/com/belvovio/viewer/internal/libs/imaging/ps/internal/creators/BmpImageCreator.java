/*
 * Validates BmpOptions and builds an in-memory BitmapImage2 from its bit depth, palette, bpi value
 * and horizontal and vertical resolution. The checks run in a fixed order (options type, then
 * height, then palette), so the first failing one decides which exception is thrown.
 */
package com.belvovio.viewer.internal.libs.imaging.ps.internal.creators;

import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.BmpOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.bitmap.BitmapImage2;
import com.belvovio.viewer.internal.libs.imaging.ps.exceptions.validation.InvalidValueException;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.libs.imaging.ps.internal.types.TypeHelper;

public class BmpImageCreator implements Image2
{

	@Override
	public final Image3 create(StreamContainer2 outputStream, ImageOptionsBase imageOptions, int width, int height)
	{
		BmpOptions options = TypeHelper.tryCast(imageOptions, BmpOptions.class);
		if (options == null)
		{
			throw new ArgumentOutOfRangeException("imageOptions", "Expected BmpOptions.");
		}

		// Only negative heights are rejected: zero passes, and width is not checked here.
		if (height < 0)
		{
			throw new InvalidValueException("The height should be positive.");
		}

		// Indexed depths such as 1, 4 or 8 bits need a palette, while 24 bits passes without one.
		if (options.getBitsPerPixel() <= 8 && options.getPalette() == null)
		{
			throw new ArgumentException("Palette should be specified for images with 8 bits per pixel or less.", "imageOptions");
		}

		try
		{
			return new BitmapImage2(width, height, options.getBitsPerPixel(), options.getPalette(), options.bpi(),
					options.getResolutionSettings().getHorizontalResolution(), options.getResolutionSettings().getVerticalResolution());
		}
		catch (RuntimeException ex)
		{
			outputStream.dispose();
			throw ex;
		}
	}
}
