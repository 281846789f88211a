/*
 * Decodes a short code and a one-byte boolean from the first three bytes of a payload into a
 * FlagRecord; getChannelCount reports 1022.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.FlagRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class QuickMaskLoader implements ImageDecoderFactory
{
	@Override
	public final int getChannelCount()
	{
		return 1022;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		FlagRecord resource = new FlagRecord();
		if (bytes.length < 3)
		{
			throw new ResourceDataException("Quick mask information resource data is corrupted", resource);
		}

		resource.setCode(BigEndianBytes.readShort(bytes, 0));
		// Masking with 0xff reads the byte as 0 to 255, and only the value 1 gives true; 0, 2 and
		// 255 all give false.
		resource.setFlag(((int)bytes[2] & 0xff) == 1);

		return resource;
	}
}
