/*
 * Reads a big-endian 16-bit count followed by that many big-endian 32-bit integers into an
 * IndexedArrayRecord; getChannelCount reports 1069.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.IndexedArrayRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class LayerSelectionLoader implements ImageDecoderFactory
{
	@Override
	public final int getChannelCount()
	{
		return 1069;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		IndexedArrayRecord resource = new IndexedArrayRecord();
		if (bytes.length < 2)
		{
			throw new ResourceDataException("The Layer selection resource data is corrupted.", resource);
		}

		int index = 0;
		resource.setCount(BigEndianBytes.readShort(bytes, index));
		index += 2;

		// The count must fit in the bytes after the 2-byte prefix: with 11 bytes, (11 - 2) / 4 =
		// 2, so counts 0 to 2 pass and the leftover byte is ignored; a negative count is rejected
		// too.
		if (resource.getCount() < 0 || resource.getCount() > (bytes.length - index) / 4)
		{
			throw new ResourceDataException("The Layer selection resource data is corrupted.", resource);
		}

		resource.setIndices(new int[resource.getCount()]);
		// Entry i is read from offset 2 + 4i, and the check above keeps every such read inside the
		// array.
		for (int i = 0; i < resource.getCount(); i++)
		{
			resource.getIndices()[i] = BigEndianBytes.readInt(bytes, index);
			index += 4;
		}

		return resource;
	}
}
