/*
 * Decodes a payload into an IntCountRecord holding its first four bytes as a big-endian int;
 * getChannelCount reports 1037.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.IntCountRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class GlobalAngleLoader implements ImageDecoderFactory
{
	private static final int entrySize = 4;

	@Override
	public final int getChannelCount()
	{
		return 1037;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		IntCountRecord resource = new IntCountRecord();
		if (bytes.length < entrySize)
		{
			throw new ResourceDataException("The Global angle resource data is corrupted.", resource);
		}

		// Bytes 00 00 00 5A give 90; anything past offset 3 is ignored, and shorter payloads have
		// already thrown with the record attached.
		resource.setValue(BigEndianBytes.readInt(bytes, 0));

		return resource;
	}
}
