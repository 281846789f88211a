/*
 * Reads and writes tables of 8-byte property slots kept in a SectionElement. On the read side, a
 * public constructor finds the section in ImageStorage, and RecordEnumerator flattens a tree of
 * block ids into leaf blocks, then decodes each slot into id, type and an inline value or a
 * reference resolved through the section or storage. On the write side, the private constructor,
 * reached only through buildEntry, buildPacked and writeBlock, fills one slot per ObjectTable
 * entry. Larger values are appended to the section or handed to DocumentStore, and the section is
 * then flushed. On the read paths a RuntimeException is rethrown when storage has no logger;
 * otherwise it is logged and the object keeps whatever state it had reached.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.formats.mail.mime.core.typing.TypeHelper;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.formats.mail.mime.runtime.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.formats.mail.mime.runtime.collections.generic.ItemEnumerator;
import com.belvovio.viewer.internal.collections4.ItemList;

class RecordWriter
{
	/**
	 * Iterator over decoded slots: hasNext advances and decodes the next slot into entryId,
	 * typeCode and offset, and next only builds a TagEntry from that state, so hasNext must run
	 * before each next.
	 */
	static class RecordEnumerator implements ItemEnumerator
	{
		private final ImageStorage	storage;

		private final RecordWriter	writer;

		/**
		 * Leaf block ids in the depth-first order collectBlocks finds them.
		 */
		private final ItemCollection<Long>		blockIds	= new ItemList<Long>();

		private byte[] block;

		/**
		 * Index into blockIds of the next leaf to load, not of the current one.
		 */
		private int					blockIndex;

		/**
		 * Byte position of the next 8-byte slot within block.
		 */
		private int					blockPos;

		private final boolean		keepBytes;

		private int					entryId;

		private int					typeCode;

		private long				offset;
		
		/**
		 * Holds an IntTag for each entry whose value failed to read while a logger was present.
		 */
		private ItemList<PropertyValue> tags = new ItemList<PropertyValue>();

		RecordEnumerator(final RecordWriter writer, final ImageStorage storage, final boolean keepBytes)
		{
			this.storage = storage;
			this.writer = writer;
			this.blockIndex = 0;
			if (this.writer.section != null)
			{
				try
				{
					// The section's last record is a BlockHeader giving the tree root and depth;
					// the depth is masked to 0..255.
					final byte[] hdrData = this.writer.section.readRecord(this.writer.section.getLastId());
					final BlockHeader header = new BlockHeader(hdrData);
					this.collectBlocks(header.getOffset(), header.getDepth() & 255);
					// The first leaf is loaded eagerly so hasNext can read from it at once.
					if (this.blockIndex < this.blockIds.size())
					{
						this.block = this.writer.section.readRecord(this.blockIds.get_Item(this.blockIndex).longValue());
						this.blockPos = 0;
						++this.blockIndex;
					}
				}
				catch (RuntimeException ex)
				{
					// With a logger the failure is only logged, and the enumerator is left without
					// a loaded block.
					if (this.storage.getLogger() == null)
					{
						throw ex;
					}
					this.storage.getLogger().logError(this.writer.wrapError(this.writer.section.getSource(), ex));
				}
			}
			this.keepBytes = keepBytes;
		}

		public final TagEntry readEntry()
		{
			byte[] data = null;
			// With no section, or after the logger reports an abort, the entry for the current key
			// is returned with null data and nothing is read.
			if (this.writer.section == null || this.storage.getLogger() != null && this.storage.getLogger().isAborted())
			{
				return new TagEntry(this.currentKey(), data, this.keepBytes);
			}
			try
			{
				data = this.readValue(typeCode);
			}
			catch (RuntimeException ex)
			{
				// With a logger, a failed read yields null data and an IntTag for the key instead
				// of an exception.
				if (this.storage.getLogger() == null)
				{
					throw ex;
				}
				data = null;
				this.tags.addItem(new IntTag(this.currentKey()));
			}
			return new TagEntry(this.currentKey(), data, this.keepBytes);
		}

		/**
		 * Picks a category from the low 16 bits of the type: fixed-size types keep their value
		 * inline; other types are read from the section when PackedValue(offset).getIndex() is 0.
		 * Otherwise variable-size types give null and the remaining types are read from storage.
		 */
		private byte[] readValue(final int type)
		{
			int category;
			if (isFixedSize(type & 65535))
			{
				category = 0;
			}
			else if (isVarSize(type & 65535))
			{
				category = (new PackedValue(this.offset).getIndex() == 0 ? 1 : 4);
			}
			else
			{
				category = (new PackedValue(this.offset).getIndex() == 0 ? 2 : 3);
			}
			switch (category)
			{
				case 0:
				{
					// For example, type 3 with offset 42 returns the 42 converted by
					// ByteConverter2.getBytesInt64.
					return ByteConverter2.getBytesInt64(this.offset & 4294967295L);
				}
				case 1:
				case 2:
				{
					// An offset of zero means no value and gives null rather than a section read.
					byte[] data = (this.offset == 0L) ? null : this.writer.section.readRecord(this.offset);
					return data;
				}
				case 3:
				{
					if (this.offset != 0L)
					{
						final FileTimeValue fileTime = new FileTimeValue(this.offset);
						final PackedValue position = fileTime.getDate();
						// Uses the dataOffset found at construction and falls back to asking
						// storage for it when it is still zero.
						final Offset storageOffset = this.writer.dataOffset.isZero() ? this.storage.readOffset(this.writer.section.getSource()) : this.writer.dataOffset;
						return this.storage.readAt(storageOffset, position);
					}
					return null;
				}
				default:
				{
					return null;
				}
			}
		}

		/**
		 * Depth 0 means blockOffset is itself a leaf id. Otherwise the node record holds child
		 * ids: a 12-byte node holds one at byte 2, and any other node holds one every 8 bytes. For
		 * example, a 16-byte node at depth 1 adds two leaves read from bytes 0 and 8.
		 */
		private void collectBlocks(final long blockOffset, final int depth)
		{
			if (depth == 0)
			{
				this.blockIds.addItem(blockOffset);
				return;
			}
			int targetLen = 0;
			final byte[] data = this.writer.section.readRecord(blockOffset);
			if (data.length == 12)
			{
				// The two masks combine to 65535, so each child id keeps only its low 16 bits.
				this.collectBlocks(ByteConverter2.toUInt64(data, 2) & 65535L & 4294967295L, depth - 1);
			}
			else
			{
				while (targetLen < data.length)
				{
					this.collectBlocks(ByteConverter2.toUInt64(data, targetLen) & 65535L & 4294967295L, depth - 1);
					targetLen += 8;
				}
			}
		}

		@Override
		public final void dispose()
		{
		}

		@Override
		public final boolean hasNext()
		{
			// After an abort the section's source is logged once per call and iteration stops.
			if (this.writer.section != null && this.storage.getLogger() != null && this.storage.getLogger().isAborted())
			{
				this.storage.getLogger().logSource(this.writer.section.getSource());
				return false;
			}
			if (this.writer.section == null)
			{
				return false;
			}
			try
			{
				// When the current leaf is used up, the next leaf is loaded; iteration ends after
				// the last one.
				if (this.blockPos >= this.block.length)
				{
					if (this.blockIndex >= this.blockIds.size())
					{
						return false;
					}
					this.block = this.writer.section.readRecord(this.blockIds.get_Item(this.blockIndex).longValue());
					this.blockPos = 0;
					++this.blockIndex;
				}
				// each 8-byte entry: 16-bit id, 16-bit type, 32-bit value or reference
				final long rawValue = ByteConverter2.toUInt64(this.block, this.blockPos);
				// For example, raw 0x0000002A00030017 gives entryId 0x17, typeCode 3 and offset
				// 0x2A.
				this.entryId = (int) ((rawValue & 65535L & 65535L));
				this.typeCode = (int) ((rawValue >> 16 & 65535L));
				this.offset = rawValue >> 32 & 4294967295L;
				this.blockPos += 8;
				return true;
			}
			catch (RuntimeException ex)
			{
				// Without a logger the error propagates; with one it is logged and iteration ends.
				if (this.storage.getLogger() == null)
				{
					throw ex;
				}
				this.storage.getLogger().logError(this.writer.wrapError(this.writer.section.getSource(), ex), this.writer.section.getSource());
				return false;
			}
		}

		/**
		 * The key joins entryId and typeCode through ChartDocument.combineWords, masked to an
		 * unsigned 32-bit value.
		 */
		final long currentKey()
		{
			final int lo = this.entryId, hi = this.typeCode;
			return ChartDocument.combineWords(lo, hi) & 4294967295L;
		}

		@Override
		public final void reset()
		{
			// Restores the state the constructor leaves: first leaf loaded, position 0, index
			// pointing past it.
			this.blockIndex = 0;
			this.block = this.writer.section.readRecord(this.blockIds.get_Item(this.blockIndex).longValue());
			this.blockPos = 0;
			++this.blockIndex;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return this.readEntry();
		}
	}

	/**
	 * Location of out-of-line values; zero means not yet known, and readValue then asks storage.
	 */
	private Offset			dataOffset;
	/**
	 * Set only on the write path, from the final section flush.
	 */
	private Offset			headerOffset;
	private SectionElement	section;
	/**
	 * Value patched into the slot of type code 236978179 when an embedded message is written;
	 * buildEntry copies it into the record's flags.
	 */
	private int				flagOffset;

	/**
	 * A failure to read dataOffset is ignored when a logger exists, leaving it zero for
	 * readValue's fallback.
	 */
	public RecordWriter(final PackedValue packedValue, final ImageStorage storage)
	{
		this.dataOffset = Offset.zero();
		this.headerOffset = Offset.zero();
		try
		{
			this.section = new SectionElement(packedValue, storage);
		}
		catch (RuntimeException ex)
		{
			if (storage.getLogger() == null)
			{
				throw ex;
			}
			storage.getLogger().logError(this.wrapError(packedValue, ex));
		}
		try
		{
			this.dataOffset = storage.readOffset(packedValue);
		}
		catch (RuntimeException ex2)
		{
			if (storage.getLogger() == null)
			{
				throw ex2;
			}
		}
	}

	/**
	 * If the lookup finds no record, section stays null and any enumerator yields nothing.
	 */
	public RecordWriter(final Offset segmentOffset, final PackedValue packedValue, final ImageStorage storage)
	{
		this.dataOffset = Offset.zero();
		this.headerOffset = Offset.zero();
		try
		{
			final RecordEntry recordEntry;
			if ((recordEntry = storage.lookupRecord(segmentOffset.copy(), packedValue)) != null)
			{
				this.section = new SectionElement(recordEntry.getKey(), recordEntry.getOffsetA().copy(), storage);
				this.dataOffset = recordEntry.getOffsetB();
			}
		}
		catch (RuntimeException ex)
		{
			if (storage.getLogger() == null)
			{
				throw ex;
			}
			storage.getLogger().logError(this.wrapError(packedValue, ex));
		}
	}

	final RecordEnumerator createEnumerator(final ImageStorage storage, final boolean keepBytes)
	{
		return new RecordEnumerator(this, storage, keepBytes);
	}

	private RecordWriter(final ObjectTable objectTable, ItemCollection<RecordEntry> recordList, final DocumentStore documentStore)
	{
		this.dataOffset = Offset.zero();
		this.headerOffset = Offset.zero();
		if (recordList == null)
		{
			recordList = new ItemList<RecordEntry>();
		}
		// Write path: the section is created on the document's writer.
		this.section = new SectionElement(188, documentStore.getWriter());
		final int size = objectTable.size();
		// Reserves 8 bytes per table entry up front; sectionBlock is that reserved record, and its
		// slots are filled in below.
		final long patchIndex = this.section.append(new byte[8 * size]);
		final byte[] sectionBlock = this.section.readRecord(patchIndex);
		Long[] keyArray = objectTable.getKeyArray();
		// Slots follow HighWordComparator order, not the table's own key order.
		SystemArray.sort(keyArray, HighWordComparator.create());
		// n is the write position in sectionBlock; n2 is the value position of the 236978179
		// entry, or -1 before it is seen.
		int n = 0;
		int n2 = -1;
		Long[] array;
		for (int length = (array = keyArray).length, j = 0; j < length; ++j)
		{
			final Long n3 = array[j];
			final PropertyValue2 propertyValue2 = objectTable.getEntry(n3);
			// Entries with null data get no slot, so trailing reserved bytes stay zero.
			if (propertyValue2.getData() != null)
			{
				// values of this property longer than 512 bytes are truncated
				if (propertyValue2.getFullTypeCode() == 3604511L && propertyValue2.getData().length > 512)
				{
					final byte[] copy = new byte[512];
					ArrayCopy.copy(SystemArray.wrap(propertyValue2.getData()), 0, SystemArray.wrap(copy), 0, copy.length);
					propertyValue2.copyData(copy);
				}
				switch (propertyValue2.getDataType())
				{
					// These three types have their data replaced by the serialized value list when
					// it is non-empty; a null serialization keeps the old data.
					case 4126:
					case 4127:
					case 4354:
					{
						if (propertyValue2.getValues() != null && propertyValue2.getValues().size() != 0)
						{
							final byte[] list = ChartDocument.serializeList(propertyValue2.getValues(), propertyValue2.getDataType());
							if (list == null)
							{
								break;
							}
							propertyValue2.copyData(list);
							break;
						}
						else
						{
							break;
						}
					}
				}
				// The slot layout matches hasNext: flags in the first 2 bytes, read back as
				// entryId, then the type, then 4 value bytes.
				ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesUInt16((int) propertyValue2.getFlags())), 0, SystemArray.wrap(sectionBlock), n, 2);
				n += 2;
				ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesUInt16(propertyValue2.getDataType())), 0, SystemArray.wrap(sectionBlock), n, 2);
				n += 2;
				switch (sizeCategory(propertyValue2.getDataType(), propertyValue2.getData().length))
				{
					case 0:
					{
						if (propertyValue2.getFullTypeCode() == 236978179L)
						{
							n2 = n;
						}
						// At most 4 bytes are copied; a shorter value leaves the rest of the field
						// zero.
						ArrayCopy.copy(SystemArray.wrap(propertyValue2.getData()), 0, SystemArray.wrap(sectionBlock), n, (propertyValue2.getData().length < 4) ? propertyValue2.getData().length : 4);
						n += 4;
						break;
					}
					case 1:
					case 2:
					{
						// Empty non-array data is stored as zero, which readValue reads back as
						// null.
						if (propertyValue2.getData().length == 0 && !propertyValue2.isArrayType())
						{
							ArrayCopy.copy(SystemArray.wrap(new byte[4]), 0, SystemArray.wrap(sectionBlock), n, 4);
							n += 4;
							break;
						}
						final long off = this.section.append(propertyValue2.getData());
						ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesUInt32(off)), 0, SystemArray.wrap(sectionBlock), n, 4);
						n += 4;
						break;
					}
					case 3:
					{
						DocumentResource documentResource = null;
						// The code is 31 for types other than 13, 4 for type 13 backed by a
						// DocumentResource with a payload, and 9 otherwise.
						final int docResPacked = (propertyValue2.getDataType() != 13) ? 31 : (((documentResource = TypeHelper.cast(propertyValue2, DocumentResource.class)) != null && documentResource.hasPayload()) ? 4 : 9);
						if (docResPacked != 4)
						{
							// The bytes are stored through the writer, and a RecordEntry for them
							// is queued in recordList to be flushed after the loop.
							final Offset putBytes = documentStore.getWriter().putBytes(propertyValue2.getData());
							final PackedValue allocate = documentStore.getWriter().allocate((short) docResPacked);
							documentStore.getWriter().release((short)docResPacked);
							recordList.addItem(new RecordEntry(allocate.getPacked(), putBytes.getValue(), 0L, documentStore.getOptions()));
							if (propertyValue2.getDataType() == 13)
							{
								// For type 13 the slot points at an appended 8-byte record holding
								// the data length in the high half and the packed id in the low
								// half; other types store the packed id directly.
								final long off2 = this.section.append(ByteConverter2.getBytesUInt64(((long)((SystemArray.wrap(propertyValue2.getData())).getLength()) << 32) | allocate.getPacked() & 4294967295L));
								ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesUInt32(off2)), 0, SystemArray.wrap(sectionBlock), n, 4);
								n += 4;
								break;
							}
							ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesUInt32(allocate.getPacked())), 0, SystemArray.wrap(sectionBlock), n, 4);
							n += 4;
							break;
						}
						else
						{
							// An embedded resource becomes its own message record, referenced by
							// an appended 8-byte value with its flags high and its key low.
							final RecordEntry addRecord = documentStore.addRecord(MailMessage.fromResource(documentResource, documentStore.getContext()), false);
							recordList.addItem(addRecord);
							final long off3 = this.section.append(ByteConverter2.getBytesUInt64((long) addRecord.getFlags() << 32 | (addRecord.getKey().getPacked() & 4294967295L)));
							ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesUInt32(off3)), 0, SystemArray.wrap(sectionBlock), n, 4);
							n += 4;
							if (documentResource == null || documentResource.getData() == null)
							{
								break;
							}
							// Patches the earlier 236978179 slot: for example 1000 - 300 bytes of
							// resource data + 350 flags writes 1050.
							final int n4 = objectTable.getEntry(236978179L).getInt32() - documentResource.getData().length + addRecord.getFlags();
							ArrayCopy.copy(SystemArray.wrap(ByteConverter2.getBytesInt32(n4)), 0, SystemArray.wrap(sectionBlock), n2, 4);
							this.flagOffset = n4;
							break;
						}
					}
				}
			}
		}
		// The records are flushed only when something was queued; otherwise dataOffset stays zero.
		if (recordList.size() != 0)
		{
			this.dataOffset = documentStore.getWriter().flushRecords(recordList, null);
		}
		if (!this.section.isSingleBlock())
		{
			this.section.write(patchIndex, sectionBlock);
		}
		// Runs last so the flushed header covers every append made above.
		this.headerOffset = this.flushOffset();
		if (FeatureFlags.isEnabled())
		{
			MemoryUsage.reportLength(ChartDocument.computeSize(objectTable));
		}
	}

	/**
	 * Writes the table, then creates a record from its header and data offsets carrying
	 * flagOffset.
	 */
	static RecordEntry buildEntry(final ObjectTable objectTable, final ItemCollection<RecordEntry> recordList, final short n, final DocumentStore documentStore)
	{
		final RecordWriter recordWriter = new RecordWriter(objectTable, recordList, documentStore);
		final RecordEntry recordEntry = documentStore.getWriter().createRecord(recordWriter.headerOffset, recordWriter.dataOffset, n);
		recordEntry.setFlags(recordWriter.flagOffset);
		return recordEntry;
	}

	static PackedValue buildPacked(final ObjectTable objectTable, final ItemCollection<RecordEntry> recordList, final short n, final PackedValue flags, final DocumentStore documentStore)
	{
		final RecordWriter recordWriter = new RecordWriter(objectTable, recordList, documentStore);
		// Builds a packed value instead of a record, using the aligned data offset.
		return documentStore.getWriter().createPacked(recordWriter.headerOffset, n, flags, recordWriter.dataOffset.getAlignedValue());
	}

	static void writeBlock(final ObjectTable objectTable, final PackedValue packedValue, final PackedValue packedValue2, final DocumentStore documentStore, final boolean b)
	{
		final RecordWriter recordWriter = new RecordWriter(objectTable, null, documentStore);
		// b chooses writeRecord; otherwise writeRecordWith also passes packedValue2.
		if (b)
		{
			documentStore.getWriter().writeRecord(packedValue, recordWriter.headerOffset, recordWriter.dataOffset);
		}
		else
		{
			documentStore.getWriter().writeRecordWith(packedValue, recordWriter.headerOffset, recordWriter.dataOffset, packedValue2);
		}
	}

	/**
	 * Types whose value fits in the 4-byte slot field.
	 */
	static boolean isFixedSize(final int n)
	{
		return n == 2 || n == 3 || n == 4 || n == 10 || n == 11;
	}

	/**
	 * Types stored out of line in the section regardless of length.
	 */
	static boolean isVarSize(final int n)
	{
		return n == 5 || n == 6 || n == 7 || n == 20 || n == 64 || n == 72;
	}

	/**
	 * Maps source index 2, 4 and 5 to 1, 2 and 3, and any other index to 0, for the error
	 * position.
	 */
	private int mapIndex(final PackedValue source)
	{
		switch (source.getIndex())
		{
			case 2:
			{
				return 1;
			}
			case 4:
			{
				return 2;
			}
			case 5:
			{
				return 3;
			}
			default:
			{
				return 0;
			}
		}
	}

	private PositionedException wrapError(final PackedValue source, final Exception innerEx)
	{
		// The mapped index becomes the first part of the SourcePosition attached to the wrapped
		// error.
		final SourcePosition pos = new SourcePosition(this.mapIndex(source), 1, 5);
		return new PositionedException(XorStrings.decodeBytes(new byte[] { 87, -16, -39, -115, 62, -71, -24, -52, -1, -71, 102, 57, -55, 94, 24, 31, -115, -122, -119, 14, 103, -72, -35, -61, 62, -8, -1, -52, -79, -66, 122, 109, -118, 83, 15, 77, -118, -109, -100, 15, 45 }), pos, innerEx);
	}

	/**
	 * 0 inline, 1 variable-size in the section, 2 other data up to 1000 bytes in the section, 3
	 * larger data stored outside; for example, 1001 bytes gives 3.
	 */
	private static int sizeCategory(final int typeCode, final int dataLength)
	{
		if (isFixedSize(typeCode))
		{
			return 0;
		}
		if (isVarSize(typeCode))
		{
			return 1;
		}
		return (dataLength <= 1000) ? 2 : 3;
	}

	private Offset flushOffset()
	{
		return this.section.flush();
	}
}
