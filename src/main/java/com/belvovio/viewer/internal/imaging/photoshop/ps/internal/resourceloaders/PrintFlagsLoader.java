/*
 * Decodes the first ten bytes of a payload into a MixedRecord of a short, a byte, an int and a
 * second short, all big-endian; getChannelCount reports 10000.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.MixedRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class PrintFlagsLoader implements ImageDecoderFactory
{
	private final static int entrySize = 10;

	@Override
	public final int getChannelCount()
	{
		return 10000;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		MixedRecord resource = new MixedRecord();

		if (bytes.length < entrySize)
		{
			throw new ResourceDataException("The PrintFlags resource data is corrupted.", resource);
		}


		// The fields sit at offsets 0, 2, 4 and 8, so byte 3 is never read and the final short
		// ends exactly at the 10-byte minimum.
		resource.setCode(BigEndianBytes.readShort(bytes, 0));
		resource.setFlag(bytes[2]);
		resource.setIndex(BigEndianBytes.readInt(bytes, 4));
		resource.setExtra(BigEndianBytes.readShort(bytes, 8));

		return resource;
	}
}
