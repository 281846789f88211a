/*
 * Holds nested image resources and reads and writes them as one container resource. The byte
 * constructor reads a big-endian record count and that many records, loading each through the
 * resource registry or, failing that, keeping it as raw bytes taken from its 16-byte header. A
 * runtime exception while parsing falls back to one empty metadata item. Both constructors then
 * remember the first metadata item.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.ResourceLoaderRegistry;
import com.belvovio.viewer.internal.core.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.core.imaging.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.core.imaging.ps.system.collections.generic.EntryIterable;

public class ResourceArray extends ImageResource
{
	private MetadataResource primaryItem;
	private ImageResource[] items;

	public ResourceArray()
	{
		initDefaults();
		findPrimaryItem();
	}

	public ResourceArray(byte[] data)
	{
		try
		{
			this.items = parseItems(data);
		}
		catch (RuntimeException ex)
		{
			// A runtime exception anywhere in parsing discards any partly read records and uses
			// the single default metadata item instead.
			initDefaults();
		}
		// Runs on both paths; primaryItem stays null when no item is a metadata resource.
		findPrimaryItem();

	}

	@Override
	public int getSignature()
	{
		return 943868237;
	}

	@Override
	public int getKey()
	{
		return 1936223588;
	}

	@Override
	public int getLength()
	{
		// Starts at 4 for the count, and each item adds 16 header bytes plus its own length.
		// Example: items of 10 and 7 bytes give 4 + 26 + 23 = 53, aligned to 56.
		int payloadSize = 4;
		for (ImageResource item : items)
		{
			payloadSize += 16;
			payloadSize += item.getLength();
		}

		return PaddingUtils.alignIntToFour(payloadSize);
	}

	@Override
	public int getPsdVersion()
	{
		return 6;
	}

	public final ImageResource[] getItems()
	{
		return items;
	}

	public final void setItems(ImageResource[] value)
	{
		items = value;
	}

	@Override
	public void save(StreamContainer2 stream, int psdVersion)
	{
		saveResourceHeader(stream);
		long dataStart = stream.getPosition();
		stream.write(BigEndianBytes.intToBytes(items.length));
		for (ImageResource item : items)
		{

			// Raw items are written as a header carrying this container's signature, followed by
			// their stored bytes unchanged; all other items serialize themselves.
			RawResource3 rawResource = TypeHelper.tryCast(item, RawResource3.class);
			if (rawResource != null)
			{
				rawResource.writeHeaderWithLength(stream, getSignature(), true);
				stream.write(rawResource.getData());
			}
			else
			{
				item.save(stream, psdVersion);
			}
		}

		// Pads what was written since dataStart to a multiple of four, matching the alignment in
		// getLength.
		PaddingUtils.padStreamToFour(stream, dataStart);
	}

	private void initDefaults()
	{
		MetadataResource storage = new MetadataResource();
		this.items = new ImageResource[] {storage};
	}

	private ImageResource[] parseItems(byte[] value)
	{
		// Copies the input into a memory stream, so the registry can read from it and the reader
		// can seek back within it.
		ByteArrayStream memory = new ByteArrayStream();
		memory.write(value, 0, value.length);
		memory.setPosition(0);
		StreamContainer2 reader = new StreamContainer2(memory, true);
		try
		{
			reader.seek(0, 0);
			EntryIterable<ImageResource> resources = new EntryIterable<ImageResource>();
			// A count of zero or less yields an empty array.
			int recordCount = BigEndianBytes.readInt(PsdStreamHelper.readBytes(reader, 4), 0);
			for (int index = 0; index < recordCount; index++)
			{
				long recordStart = memory.getPosition();
				ImageResource recordItem = ResourceLoaderRegistry.loadFromStream(reader.getStream(), 1);
				// An empty raw record is re-read below from its raw header
				if (TypeHelper.isInstanceOf(recordItem, RawResource3.class) && recordItem.getLength() == 0)
				{
					// Rewinds so the fallback below reads the 16-byte header again instead of
					// continuing from where the registry stopped.
					reader.seek(recordStart, 0);
					recordItem = null;
				}

				if (recordItem == null)
				{
					// The ints at offsets 0 and 4 go to the RawResource3 constructor, and the int
					// at offset 12 gives how many payload bytes follow.
					byte[] header = PsdStreamHelper.readBytes(reader, 16);
					recordItem = new RawResource3(BigEndianBytes.readInt(header, 0), BigEndianBytes.readInt(header, 4));
					int recordLength = BigEndianBytes.readInt(header, 12);
					TypeHelper.tryCast(recordItem, RawResource3.class).setData(PsdStreamHelper.readBytes(reader, recordLength));
				}

				resources.addItem(recordItem);
			}

			return (ImageResource[]) resources.toArray(new ImageResource[0]);
		}
		finally
		{
			if (reader != null)
			{
				// The reader is disposed whether parsing completes or throws.
				reader.dispose();
			}
		}
	}

	private void findPrimaryItem()
	{
		for (ImageResource item : this.items)
		{
			if (TypeHelper.isInstanceOf(item, MetadataResource.class))
			{
				primaryItem = (MetadataResource) item;
				return;
			}
		}

	}
}
