/*
 * Wraps a non-null payload in a ByteArrayStream held by a StreamRecord; getChannelCount reports
 * 1039.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.StreamRecord;
import com.belvovio.viewer.internal.imaging.photoshop.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;
import com.belvovio.viewer.internal.imaging.photoshop.ps.system.io.ByteArrayStream;

public class IccProfileLoader implements ImageDecoderFactory
{
	@Override
	public final int getChannelCount()
	{
		return 1039;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		// A null array throws ArgumentNullException naming dataBytes, while an empty array is
		// accepted and returns a record whose stream was never set.
		if (bytes == null)
		{
			throw new ArgumentNullException("dataBytes");
		}

		StreamRecord resource = new StreamRecord();

		if (bytes.length > 0)
		{
			resource.setStream(new ByteArrayStream(bytes));
		}

		return resource;
	}
}
