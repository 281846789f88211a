/*
 * Decodes a 16-byte payload into a TwoPointRecord of two groups, each an unsigned 32-bit value
 * wrapped in a FixedPoint followed by two big-endian shorts; getChannelCount reports 1005.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.FixedPoint;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.TwoPointRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class ResolutionInfoLoader implements ImageDecoderFactory
{
	private static final int entrySize = 16;

	@Override
	public final int getChannelCount()
	{
		return 1005;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		TwoPointRecord resource = new TwoPointRecord();
		if (bytes.length < entrySize)
		{
			throw new ResourceDataException("The ResolutionInfo resource data is corrupted.", resource);
		}

		// The groups start at offsets 0 and 8, with the shorts at 4, 6, 12 and 14, so the last
		// short ends at byte 16 and anything beyond is ignored.
		resource.setFirst(new FixedPoint(BigEndianBytes.readUnsignedInt(bytes, 0)));
		resource.setX1(BigEndianBytes.readShort(bytes, 4));
		resource.setX2(BigEndianBytes.readShort(bytes, 6));
		resource.setSecond(new FixedPoint(BigEndianBytes.readUnsignedInt(bytes, 8)));
		resource.setY1(BigEndianBytes.readShort(bytes, 12));
		resource.setY2(BigEndianBytes.readShort(bytes, 14));

		return resource;
	}
}
