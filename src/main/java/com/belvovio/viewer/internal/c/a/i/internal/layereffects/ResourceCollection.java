package com.belvovio.viewer.internal.c.a.i.internal.layereffects;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.layers.FormatRegistry;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.resources2.DateTime;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

import java.util.Date;

/**
 * Represents PSD Image Resource block (8BIM) that contains a collection of resources.
 *
 */
public class ResourceCollection extends PsdBlock
{
	public static final int TYPE_ID = 1936223588;
	public static final int ITEM_HEADER_SIZE = 16;
	private PsdBlock[] children;
	private PairOperandsB primaryItem;
	private byte[] rawData;

	/**
	 * Initializes a new instance of the ResourceCollection class.
	 */
	public ResourceCollection()
	{
		createDefaultItems();
		linkPrimaryItem();
	}

	/**
	 * Initializes a new instance of the ResourceCollection class.
	 *
	 * @param data The raw block data.
	 */
	public ResourceCollection(byte[] data)
	{
		// While rawData is set, getLength and writeData reproduce these bytes exactly. Parsed
		// children only affect the output once setTimestamp clears rawData.
		this.rawData = data;
		try
		{
			children = parseChildren(data);
		}
		catch (RuntimeException ex)
		{
			// If parsing fails, the object falls back to one default item. rawData is still kept,
			// so the original bytes are what gets written. The default item is not linked as
			// primary, so setTimestamp cannot replace those bytes.
			createDefaultItems();
			return;
		}
		linkPrimaryItem();
	}

	//region ResourceCollection members

	/**
	 * Gets the date stored in the metadata block.
	 *
	 * @return The date and time.
	 */
	public final Date getDate()
	{
		DateTime dt = getTimestamp();
		return DateTime.toDate(dt);
	}

	public final DateTime getTimestamp()
	{
		if (primaryItem != null)
		{
			return primaryItem.getTimestamp();
		}
		// With no PairOperandsB child there is nothing to read, so the timestamp reported is zero
		// ticks.
		return new DateTime(0L);
	}

	/**
	 * Sets the date stored in the metadata block.
	 *
	 * @param value The date and time.
	 */
	public final void setDate(Date value)
	{
		setTimestamp(DateTime.fromDate(value));
	}

	public final void setTimestamp(DateTime value)
	{
		// Without a PairOperandsB child the new value is dropped and rawData is kept.
		if (primaryItem != null)
		{
			long timestamp = value.getTicks();
			primaryItem.setTimestamp(timestamp);
			// Clearing rawData switches writing and length over to the children, so the changed
			// timestamp is actually written.
			rawData = null;
		}
	}

	//endregion

	//region PsdBlock

	@Override
	public int getSignature()
	{
		return 943868237;
	}

	@Override
	public int getId()
	{
		return TYPE_ID;
	}

	/**
	 * Gets the length of the block data.
	 */
	@Override
	public int getLength()
	{
		if (rawData != null)
		{
			return rawData.length;
		}

		// The 4 bytes hold the item count. Example: one child of length 10 gives 4 + 16 + 10 = 30
		// before padding.
		int size = 4;
		for (PsdBlock childBlock : children)
		{
			size += ITEM_HEADER_SIZE + childBlock.getLength();
		}
		return BlockHelper.padLength(size);
	}

	/**
	 * Represents format version.
	 */
	@Override
	public int getVersion2()
	{
		return 6;
	}

	public final PsdBlock[] getChildren()
	{
		return children;
	}

	/**
	 * Writes block data to stream.
	 *
	 * @param stream        Target stream.
	 * @param formatVersion Format version.
	 */
	@Override
	public void writeData(OffsetStream stream, int formatVersion)
	{
		writeDefault(stream);
		if (rawData != null)
		{
			stream.write(rawData);
		}
		else
		{
			// The non-raw layout is a count followed by each child. getLength above must describe
			// the same bytes.
			stream.write(ByteConverter2.intToBytes(children.length));
			for (PsdBlock childBlock : children)
			{
				childBlock.writeData(stream, formatVersion);
			}
		}
	}

	private void createDefaultItems()
	{
		PairOperandsB item = new PairOperandsB();
		children = new PsdBlock[]{item};
	}

	/**
	 * Parses image resource entries from raw data containing
	 * a length prefixed collection of items.
	 *
	 * @param rawData The raw data containing items collection.
	 * @return The list of items in the collection.
	 */
	private static PsdBlock[] parseChildren(byte[] rawData)
	{
		MemoryStream2 ms = new MemoryStream2();
		ms.write(rawData, 0, rawData.length);
		ms.setPosition(0L);

		OffsetStream stream = new OffsetStream(ms, true);
		try
		{
			stream.seek(0L, 0);

			ObjectList<PsdBlock> childrenList = new ObjectList<PsdBlock>();
			byte[] intData = BinaryStreamHelper.readBytes(stream, 4L);
			int itemCount = ByteConverter2.readInt(intData, 0);
			// A negative count is rejected outright. Each later item is also checked against the
			// remaining bytes.
			if (itemCount < 0)
			{
				throw new IllegalArgumentException("Invalid resource item count");
			}
			for (int itemIndex = 0; itemIndex < itemCount; itemIndex++)
			{
				if (stream.getPosition() >= rawData.length)
				{
					throw new IllegalArgumentException("Unexpected end of resource data");
				}
				// Returns null for an item the registry does not recognise. Such items are kept as
				// opaque signature, code and data, so they can still be written back.
				PsdBlock item = FormatRegistry.open(stream.getBaseStream(), 1);
				if (item == null)
				{
					// Get IRB data
					byte[] irb = BinaryStreamHelper.readBytes(stream, 16L);
					int itemSig = ByteConverter2.readInt(irb, 0);
					int itemCode = ByteConverter2.readInt(irb, 4);
					// Within the 16-byte item header the signature is at offset 0, the code at 4
					// and the data size at 12.
					int itemSize = ByteConverter2.readInt(irb, 12);
					// The size must fit in the bytes still unread, so a corrupt size fails here
					// instead of over-reading.
					if (itemSize < 0 || itemSize > rawData.length - stream.getPosition())
					{
						throw new IllegalArgumentException("Invalid resource item size");
					}

					GreetingLineField greetingLine = new GreetingLineField(itemSig, itemCode);

					byte[] valueData = BinaryStreamHelper.readBytes(stream, (long) itemSize);
					greetingLine.setData(valueData);
					item = greetingLine;
				}
				childrenList.addItem(item);
			}

			return (PsdBlock[]) childrenList.toArray(new PsdBlock[0]);
		}
		finally
		{
			stream.close();
		}
	}

	private void linkPrimaryItem()
	{
		for (PsdBlock item : children)
		{
			if (TypeHelper.isInstanceOfType(item, PairOperandsB.class))
			{
				primaryItem = (PairOperandsB) item;
				return;
			}
		}
	}

}
