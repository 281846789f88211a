/*
 * Reads one big-endian 32-bit integer from the start of a payload into an IntValueRecord and
 * rejects payloads shorter than four bytes; getChannelCount reports 1044.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.IntValueRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class DocumentSpecificIdsLoader implements ImageDecoderFactory
{
	@Override
	public final int getChannelCount()
	{
		return 1044;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		IntValueRecord resource = new IntValueRecord();
		if (bytes.length < 4)
		{
			throw new ResourceDataException("The Document specific ids resource data is corrupted.", resource);
		}

		// Only bytes 0 to 3 are read and any further bytes are ignored; for example 00 00 01 00
		// gives 256.
		resource.setValue(BigEndianBytes.readInt(bytes, 0));

		return resource;
	}
}
