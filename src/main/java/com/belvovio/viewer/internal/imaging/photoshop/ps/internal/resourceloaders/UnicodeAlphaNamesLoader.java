/*
 * Splits a payload into big-endian 16-bit values stored in a ShortArrayRecord; getChannelCount
 * reports 1026.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.ShortArrayRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class UnicodeAlphaNamesLoader implements ImageDecoderFactory
{
	@Override
	public final int getChannelCount()
	{
		return 1026;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		ShortArrayRecord resource = new ShortArrayRecord();
		// The length is halved with integer division, so a 5-byte payload gives two values and
		// drops its last byte, and an empty payload gives an empty array.
		resource.setValues(new short[bytes.length / 2]);

		for (int i = 0; i < resource.getValues().length; i++)
		{
			resource.getValues()[i] = BigEndianBytes.readShort(bytes, i * 2);
		}

		return resource;
	}
}
