/*
 * Serializes pages of arbitrary objects into a PageBuffer as variable-length segments, each
 * holding a header, a per-slot index table and the distinct objects of the page. writePage builds
 * a segment in memory, then either reserves fresh space at the end of the target under runShared
 * or reuses the page's earlier slot, and finally copies the bytes in under runExclusive. Each
 * Chunk carries the segment's file offset in its end field and its serialized byte length in its
 * start field, and readPage checks both when it rebuilds the page. The position field tracks where
 * the next appended segment begins.
 */
package com.belvovio.viewer.internal.paging;

import com.belvovio.viewer.internal.core.shared.runtime.errors.handling.ExceptionWrapper;
import com.belvovio.viewer.internal.core.shared.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.runtime.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.Chunk;
import com.belvovio.viewer.internal.collections.hashing.ResourceMap;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Action3;
import com.belvovio.viewer.internal.core.shared.runtime.internal.formatters.ButtonAppearance;
import com.belvovio.viewer.internal.core.shared.runtime.internal.formatters.CaretAnnotation;
import com.belvovio.viewer.internal.core.shared.runtime.internal.formatters.Countable;
import com.belvovio.viewer.internal.core.shared.runtime.internal.formatters.DateTime;
import com.belvovio.viewer.internal.core.shared.runtime.internal.formatters.ItemCollection3;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.memory.ExpandableMemoryStream;
import com.belvovio.viewer.internal.settings.SurrogateRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.util2.TypeDefaults;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.core.shared.runtime.system.collections.generic.DictionaryEntry;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.lang.reflect.Array;
import java.util.Iterator;

public class ObjectPageStorage<T> extends PageStorage
{
	/**
	 * Slot index written for elements equal to the element type's default value; no object is
	 * serialized for such slots.
	 */
	private static final int EMPTY_INDEX = -1;

	private final Class elementType;
	private final DateTime serializer;
	private final long growthStep;
	/**
	 * Offset in the target where the next new segment is placed; it starts at 0 and appendSegment
	 * only increases it.
	 */
	private long position;

	public ObjectPageStorage(Class elementType, PageBuffer target, SurrogateRegistry options, long growthStep)
	{
		super(target);
		this.elementType = elementType;
		if (options.getSerializer() == null)
		{
			throw new ArgumentNullException("serializationOptions",
				"formatter is null in specified serialization options.");
		}

		this.growthStep = growthStep;
		serializer = options.getSerializer();
		// Each surrogate entry maps a Class key to a Countable surrogate; entries whose value is
		// null are skipped, and a null or empty list clears any selector on the serializer.
		if (options.getSurrogateList() != null && options.getSurrogateList().size() > 0)
		{
			final CaretAnnotation selector = new CaretAnnotation();
			final ButtonAppearance context = new ButtonAppearance(255);
			final Iterator iterator = options.getSurrogateList().iterator();
			try
			{
				while (iterator.hasNext())
				{
					final DictionaryEntry entity = (DictionaryEntry) iterator.next();
					if (entity.getValue() == null)
					{
						continue;
					}

					selector.addSurrogate(TypeHelper.toType((Class) entity.getKey()), context, (Countable) entity.getValue());
				}
			}
			finally
			{
				if (TypeHelper.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}

			serializer.setSelector(selector);
		}
		else
		{
			serializer.setSelector((ItemCollection3) null);
		}

		position = 0;
	}

	@Override
	public void writePage(int pageIndex, final Chunk page)
	{
		final ExpandableMemoryStream stream = new ExpandableMemoryStream();
		try
		{
			final Object[] items = (Object[]) page.getData();
			stream.setLength(12L + 4L * items.length);
			final BinaryWriter writer = new BinaryWriter(stream);
			writer.write(pageIndex);
			// Skips the 8-byte length slot, which is filled in at offset 4 once the final stream
			// length is known.
			stream.seek(8, 1); // relative to the current position
			final Object[] array = (Object[]) page.getData();

			writer.write(array.length);

			/* Format of a chunk saved on disk:
				Int32 - pageIdx;
				Int64 - total length of the serialized chunk;
				-------- 12 bytes header --------
				Int32 - count of items;
				Int32[] - indexes;
				subsequent array of serialized items
			*/
			int indexer = 0;
			final Object defaultValue = TypeDefaults.getDefaultValue(elementType);
			final ResourceMap indexMap = new ResourceMap<>();
			final ObjectList objectList = new ObjectList();
			int index = 0;
			final int[] bindex = new int[1];
			// Equal non-default items share one serialized copy: for items [a, default, b, a] the
			// index table becomes 0, -1, 1, 0 and objectList holds [a, b].
			for (int i = 0; i < items.length; i++)
			{
				final Object item = array[i];
				if (TypeNames.areEqual(item, defaultValue))
				{
					writer.write(EMPTY_INDEX);
				}
				else
				{
					bindex[0] = indexer;
					// bindex works as an out parameter; when the map already holds the item, its
					// stored index comes back in bindex[0].
					final boolean found = indexMap.tryGetValue(item, bindex);
					indexer = bindex[0];
					if (found)
					{
						writer.write(indexer);
					}
					else
					{
						writer.write(index);
						indexMap.put(item, index);
						objectList.addItem(item);
						index++;
					}
				}
			}

			final Iterator iterator = objectList.iterator();
			try
			{
				while (iterator.hasNext())
				{
					Object item = iterator.next();
					// Objects are serialized in first-seen order, so index k in the table always
					// refers to the k-th object written here.
					serializer.serialize(stream, item);
				}
			}
			finally
			{
				if (TypeHelper.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}

			stream.seek(4, 0);
			writer.write(stream.getLength());

			// page.getStart() still holds the previous serialized length; a clean page, or one
			// whose new segment is longer than the old one, gets fresh space at the end, otherwise
			// the new bytes overwrite the old segment in place.
			if (!page.isDirty() || page.getStart() < stream.getLength())
			{
				// can't rewrite old page
				pool.runShared(readCallback, page, stream);
			}

			// Recording the length here is what lets fillPage check the Int64 header field when
			// reading back.
			page.setStart(stream.getLength());
			pool.runExclusive(writeCallback, page, stream);
		}
		finally
		{
			stream.dispose();
		}
	}

	@Override
	public void readPage(int pageIndex, Chunk buffer)
	{
		pool.runExclusive(indexCallback, pageIndex, buffer);
	}

	@Override
	public void trimTo(long byteSize)
	{
	}

	private void appendSegment(PageBuffer target, Chunk page, Stream2 stream)
	{
		// The page's end field takes the current append offset, which loadSegment and storePage
		// later use as the segment's start.
		page.setEnd(position);
		if (target.getLength() - position < stream.getLength())
		{
			// Growth happens only when the remaining tail is too short: with target length 100,
			// position 90 and a 20-byte segment, 10 < 20, so the length becomes 100 + 20 +
			// growthStep.
			target.setLength(target.getLength() + stream.getLength() + growthStep);
		}
		position += stream.getLength();
	}

	private void loadSegment(PageBuffer target, Chunk page, Stream2 stream)
	{
		final PageCursor memoryStream2 = createCursor(target, page.getEnd());
		// Cursors created from the same buffer share one lock object, so seek and the copy happen
		// without another cursor moving the stream in between.
		synchronized (memoryStream2.lock)
		{
			memoryStream2.seek();
			// Rewinds the in-memory segment so the whole segment, header included, is copied.
			stream.setPosition(0);
			ByteArrayUtil.copy(stream, memoryStream2.getStream());
		}
	}

	private final Action3<PageBuffer, Chunk, ExpandableMemoryStream> writeCallback =
		new Action3<PageBuffer, Chunk, ExpandableMemoryStream>()
		{
			@Override
			public void invoke(PageBuffer pageBuffer, Chunk chunk, ExpandableMemoryStream memoryStream)
			{
				loadSegment(pageBuffer, chunk, memoryStream);
			}
		};

	private final Action3<PageBuffer, Chunk, ExpandableMemoryStream> readCallback =
		new Action3<PageBuffer, Chunk, ExpandableMemoryStream>()
		{
			@Override
			public void invoke(PageBuffer pageBuffer, Chunk chunk, ExpandableMemoryStream memoryStream)
			{
				appendSegment(pageBuffer, chunk, memoryStream);
			}
		};

	private void storePage(PageBuffer target, int pageIndex, Chunk page)
	{
		final PageCursor memoryStream2 = createCursor(target, page.getEnd());
		synchronized (memoryStream2.lock)
		{
			memoryStream2.seek();
			fillPage(memoryStream2.getStream(), page, pageIndex);
		}
	}

	private void fillPage(Stream2 stream, Chunk page, int pageIndex)
	{
		final BinaryReader binaryReader = new BinaryReader(stream);
		// Three header checks guard against reading the wrong segment: page index, stored length
		// against page.getStart(), and slot count against the chunk's array length.
		if (binaryReader.readInt() != pageIndex)
		{
			throw ExceptionWrapper.wrap(new
				Exception("Unexpected buffer page index was read from file storage. Maybe this storage was damaged."));
		}

		if (binaryReader.readLong() != page.getStart())
		{
			throw ExceptionWrapper.wrap(new
				Exception("Unexpected buffer byte size was read from file storage. Maybe this storage was damaged."));
		}

		final int count = binaryReader.readInt();
		final Object[] array = (Object[]) page.getData();
		if (count != array.length)
		{
			throw ExceptionWrapper.wrap(new
				Exception("Unexpected buffer size was read from file storage. Maybe this storage was damaged."));
		}

		// Starting at -1 means a page whose slots are all default produces maxIndex -1, so no
		// objects are deserialized.
		int maxIndex = EMPTY_INDEX;
		final int[] indexes = new int[count];
		for (int i = 0; i < count; i++)
		{
			final int value = binaryReader.readInt();
			if (maxIndex < value)
			{
				maxIndex = value;
			}

			indexes[i] = value;
		}

		// One object per distinct index: a table of 0, -1, 1, 0 gives maxIndex 1 and two
		// deserialized items.
		final Object[] items = (Object[]) Array.newInstance(elementType, maxIndex + 1);
		for (int i = 0; i < items.length; i++)
		{
			items[i] = serializer.deserialize(stream);
		}

		final Object defaultValue = TypeDefaults.getDefaultValue(elementType);
		for (int i = 0; i < array.length; i++)
		{
			final int itemIndex = indexes[i];
			if (itemIndex == EMPTY_INDEX)
			{
				array[i] = defaultValue;
			}
			else
			{
				array[i] = items[itemIndex];
			}
		}
	}

	private final Action3<PageBuffer, Integer, Chunk> indexCallback = new Action3<PageBuffer, Integer, Chunk>()
	{
		@Override
		public void invoke(PageBuffer pageBuffer, Integer pageIndex, Chunk chunk)
		{
			storePage(pageBuffer, pageIndex, chunk);
		}
	};
}
