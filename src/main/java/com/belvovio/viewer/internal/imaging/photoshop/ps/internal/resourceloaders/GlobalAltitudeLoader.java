/*
 * Decodes a payload into an IntIndexRecord holding the big-endian 32-bit integer at offset 0;
 * getChannelCount reports 1049.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.IntIndexRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class GlobalAltitudeLoader implements ImageDecoderFactory
{
	private static final int entrySize = 4;

	@Override
	public final int getChannelCount()
	{
		return 1049;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		IntIndexRecord resource = new IntIndexRecord();
		// The exception carries the empty record created above; four or more bytes pass, so an
		// 8-byte payload still yields only its first integer.
		if (bytes.length < entrySize)
		{
			throw new ResourceDataException("The Global altitude resource data is corrupted.", resource);
		}

		resource.setValue(BigEndianBytes.readInt(bytes, 0));

		return resource;
	}
}
