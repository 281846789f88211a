/*
 * Reads the first two bytes of a payload as a big-endian short into a ShortRecord; getChannelCount
 * reports 1024.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.ShortRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class LayerStateLoader implements ImageDecoderFactory
{
	private static final int entrySize = 2;

	@Override
	public final int getChannelCount()
	{
		return 1024;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		ShortRecord resource = new ShortRecord();
		// Payloads of 0 or 1 byte throw with the record attached; longer ones pass and only
		// offsets 0 and 1 are read, so 01 02 gives 258.
		if (bytes.length < entrySize)
		{
			throw new ResourceDataException("The Layer state resource data is corrupted.", resource);
		}

		resource.setValue(BigEndianBytes.readShort(bytes, 0));

		return resource;
	}
}
