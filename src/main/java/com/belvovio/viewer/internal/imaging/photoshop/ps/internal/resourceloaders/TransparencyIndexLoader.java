/*
 * Decodes a payload of exactly two bytes into a ThumbnailFormatResource whose format is the
 * big-endian short they hold; getChannelCount reports 1047.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.ThumbnailFormatResource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class TransparencyIndexLoader implements ImageDecoderFactory
{
	public static final int expectedSize = 2;

	@Override
	public final int getChannelCount()
	{
		return 1047;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		ThumbnailFormatResource resource = new ThumbnailFormatResource();

		// Any length other than expectedSize throws, so both a 1-byte and a 3-byte payload are
		// rejected with the record attached.
		if (bytes.length != expectedSize)
		{
			throw new ResourceDataException("The transparency index resource is corrupted.", resource);
		}

		resource.setFormat(BigEndianBytes.readShort(bytes, 0));

		return resource;
	}
}
