/*
 * Stores the first byte of the payload in a ByteRecord; getChannelCount reports 1041.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.ByteRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class IccUntaggedLoader implements ImageDecoderFactory
{
	@Override
	public final int getChannelCount()
	{
		return 1041;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		ByteRecord resource = new ByteRecord();
		// An empty array throws with the new record attached; bytes after the first are ignored,
		// and the byte is stored as read, without masking.
		if (bytes.length < 1)
		{
			throw new ResourceDataException("The IccUntagged resource data is corrupted.", resource);
		}

		resource.setValue(bytes[0]);

		return resource;
	}
}
