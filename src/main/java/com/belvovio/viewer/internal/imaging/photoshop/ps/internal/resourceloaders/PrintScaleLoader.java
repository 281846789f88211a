/*
 * Decodes a payload into a FloatTripleRecord: a big-endian short code followed by three big-endian
 * floats; getChannelCount reports 1062.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.FloatTripleRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class PrintScaleLoader implements ImageDecoderFactory
{
	private static final int entrySize = 14;

	@Override
	public final int getChannelCount()
	{
		return 1062;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		FloatTripleRecord resource = new FloatTripleRecord();
		// The 14-byte minimum is 2 for the short plus 3 × 4 for the floats at offsets 2, 6 and 10;
		// shorter payloads throw with the record attached, and longer ones are read only to byte
		// 14.
		if (bytes.length < entrySize)
		{
			throw new ResourceDataException("The PrintScale resource data is corrupted.", resource);
		}

		resource.setCode(BigEndianBytes.readShort(bytes, 0));
		resource.setX(BigEndianBytes.readFloat(bytes, 2));
		resource.setY(BigEndianBytes.readFloat(bytes, 6));
		resource.setZ(BigEndianBytes.readFloat(bytes, 10));

		return resource;
	}
}
