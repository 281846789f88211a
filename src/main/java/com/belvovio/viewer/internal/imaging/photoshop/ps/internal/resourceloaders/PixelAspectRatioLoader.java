/*
 * Decodes a 12-byte payload into an IntDoubleRecord: a big-endian int at offset 0 and a big-endian
 * double at offset 4; getChannelCount reports 1064.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.IntDoubleRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class PixelAspectRatioLoader implements ImageDecoderFactory
{
	private static final int entrySize = 12;

	@Override
	public final int getChannelCount()
	{
		return 1064;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		IntDoubleRecord resource = new IntDoubleRecord();
		// 12 is 4 bytes for the int plus 8 for the double; shorter payloads throw with the record
		// attached, and extra bytes are ignored.
		if (bytes.length < entrySize)
		{
			throw new ResourceDataException("The PixelAspectRatio resource data is corrupted.", resource);
		}

		resource.setIntValue(BigEndianBytes.readInt(bytes, 0));
		resource.setDoubleValue(BigEndianBytes.readDouble(bytes, 4));

		return resource;
	}
}
