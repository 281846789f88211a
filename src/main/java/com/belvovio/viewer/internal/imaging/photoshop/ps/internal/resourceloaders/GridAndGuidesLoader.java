/*
 * Parses a 16-byte header of four big-endian ints, the last one a guide count, then that many
 * 5-byte guide entries into EntryItem objects on an EntryListRecord. decode either returns a fully
 * filled record or throws ResourceDataException carrying the partly filled one.
 */
package com.belvovio.viewer.internal.imaging.photoshop.ps.internal.resourceloaders;

import com.belvovio.viewer.internal.imaging.photoshop.ps.exceptions.imaging.ResourceDataException;
import com.belvovio.viewer.internal.imaging.photoshop.ps.fileformats.psd.BaseRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.EntryItem;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.EntryListRecord;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ImageDecoderFactory;

public class GridAndGuidesLoader implements ImageDecoderFactory
{
	private static final int headerSize = 16;

	private static final int guideEntrySize = 5;

	@Override
	public final int getChannelCount()
	{
		return 1032;
	}

	@Override
	public final BaseRecord decode(byte[] bytes)
	{
		EntryListRecord resource = new EntryListRecord();
		if (bytes.length < headerSize)
		{
			throw new ResourceDataException("The grid and guides resource data is corrupted.", resource);
		}

		resource.setOriginX(BigEndianBytes.readInt(bytes, 0));
		resource.setOriginY(BigEndianBytes.readInt(bytes, 4));
		resource.setExtent(BigEndianBytes.readInt(bytes, 8));

		int guidesCount = BigEndianBytes.readInt(bytes, 12);

		// Widening to long keeps guidesCount * 5 from overflowing; 2 guides need exactly 16 + 10 =
		// 26 bytes, and any extra or missing byte is rejected.
		if (guidesCount < 0 || (long)(bytes.length - headerSize) != (long)guidesCount * guideEntrySize)
		{
			throw new ResourceDataException("Cannot retrieve guides data. The guides count is incorrect.", resource);
		}

		EntryItem[] items = new EntryItem[guidesCount];

		for (int i = 0; i < guidesCount; i++)
		{
			EntryItem item = new EntryItem();

			// Each entry is a big-endian int at 16 + 5i divided by 32 with integer division (320
			// gives 10, -33 gives -1), then one flag byte stored unchanged.
			item.setOffset(BigEndianBytes.readInt(bytes, headerSize + i * guideEntrySize) / 32);
			item.setFlag(bytes[headerSize + i * guideEntrySize + 4]);

			items[i] = item;
		}

		resource.setEntries(items);

		return resource;
	}
}
