/*
 * Checks that a payload is at least 112 bytes long and stores the whole array in a
 * Buffer112Record; getChannelCount reports the fixed value 1016.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.Buffer112Record;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class ColorTransferFunctionsLoader implements ImageDecoderFactory
{
	private static final int minLength = 112;

	@Override
	public final int getChannelCount()
	{
		return 1016;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		Buffer112Record resource = new Buffer112Record();
		// The record is built before this check so the exception can carry it; arrays longer than
		// 112 bytes are accepted and kept whole.
		if (bytes.length < minLength)
		{
			throw new ResourceDataException("The Color transfer functions resource data is corrupted.", resource);
		}

		resource.setData(bytes);

		return resource;
	}
}
