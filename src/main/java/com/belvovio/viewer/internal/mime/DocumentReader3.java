/*
 * Reads a paged message store from a seekable stream and hands out its messages one at a time.
 * Construction builds a PageIndex2 right away, and that index calls back into readHeader,
 * readOffsetTables, readPageMap and collectEntries to load the header, the id and offset lists,
 * the page map and the raw entries. Iteration through getPages then walks the id list block by
 * block. loadPageBlock positions the stream and makes a ChunkIndex2 the current page, hasPage
 * bounds the page number within that block, and readPage opens and decodes one item. Ids and
 * offsets become byte positions by masking to 32 bits, clearing the low bit where noted and
 * shifting left by 8.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.collections4.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemIterator;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.collections4.ItemSource;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.types.TypeHelper;

import java.util.Iterator;

/**
 * Reads messages from a seekable stream, one page block at a time.
 */
class DocumentReader3 implements Disposable
{
	private BinaryReader source;
	private PageIndex2 index;

	/**
	 * The access mode is unpacked from the load options before the index is built, and a null
	 * stream is rejected before anything is read.
	 */
	DocumentReader3(SeekableStream stream, SerializedHolder loadOptions)
	{
		if (stream == null)
			throw new ArgumentNullException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
		
		byte[][] bytesOut = new byte[][] { null };
		accessMode = SerializedHolder.unpackValue(loadOptions, bytesOut);
		byte[] bytesFromAdd = bytesOut[0];

		this.options = loadOptions;
		// The header and the whole index are read here, during construction, not lazily on first
		// use.
		this.initStream(stream);
	}

	// Gets the page index.
	final PageIndex2 getIndex()
	{
		return index;
	}
	ItemList<com.belvovio.viewer.internal.mime.UInt32Pair> pageLinks;

	/**
	 * Reads a six-byte length field, then reads that many bytes as the pointer table; a length of
	 * 100000 or more is replaced by the full stream length. For example, a field value of 4096
	 * reads 4096 bytes, while 200000 reads as many bytes as the stream holds.
	 */
	final PointerTable readHeader()
	{
		byte[] header = source.readBytes(6);

		long x;
		FieldRecord stream = new FieldRecord(header, 0);

		if (stream.getValue() < 100000)
			x = stream.getValue();
		else
			x = source.getStream().getLength();

		return new PointerTable(source.readBytes((int)x));
	}
	/**
	 * Both result lists are shared by every table, so ids listed earlier put their values first.
	 * An id whose table fails to load is logged and skipped, and the remaining ids are still read.
	 */
	final ItemList<ItemList<Long>> readOffsetTables(ItemSource<Long> idList)
	{
		ItemList<ItemList<Long>> indices = new ItemList<ItemList<Long>>(2);
		indices.addItem(new ItemList<Long>());
		indices.addItem(new ItemList<Long>());
		Iterator iterator = idList.iterator();
		while (iterator.hasNext())
		{
			// The id is taken as an unsigned 32-bit value and multiplied by 256, with bits shifted
			// past 32 dropped; id 0x12 seeks to 0x1200.
			long num1 = (((Long)iterator.next()) & 0xFFFFFFFFL) << 8 & 0xFFFFFFFFL;
			try
			{
				source.getStream().seek(num1, 0);
				IndexTable table = new IndexTable(source);
				table.loadIndexes(source, (ItemList<Long>)indices.get_Item(0), (ItemList<Long>)indices.get_Item(1));
			}
			catch (RuntimeException exception2)
			{
				Logger2.logDebug(exception2.getMessage());
			}
		}
		return indices;
	}
	/**
	 * Every NameIndex adds its strings to the same map, but pageLinks is replaced each time, so it
	 * ends up holding the entries of the last table that loaded.
	 */
	final BoundedMap<Integer, DirectoryKey> readPageMap(ItemSource<Long> oids)
	{
		BoundedMap<Integer, DirectoryKey> dictionary = new BoundedMap<Integer, DirectoryKey>();
		Iterator iterator = oids.iterator();
		while (iterator.hasNext())
		{
			long num1 = (((Long)iterator.next()) & 0xFFFFFFFFL) << 8 & 0xFFFFFFFFL;
			try
			{
				source.getStream().seek(num1, 0);
				NameIndex index2 = new NameIndex(source);
				index2.loadStrings(source, dictionary);
				pageLinks = index2.itemEntries;
			}
			catch (RuntimeException exception2)
			{
				Logger2.logDebug(exception2.getMessage());
			}
		}
		return dictionary;
	}
	/**
	 * Unlike the readers above, a failure here is not caught and propagates to the caller. An odd
	 * id is rounded down first, so id 7 becomes 6 and seeks to 1536.
	 */
	final void collectEntries(long oid, ItemList<RawEntry2> elist)
	{
		long oid2 = (oid & 0xFFFFFFFFL) % 2 & 0xFFFFFFFFL;
		long oid3 = ((long)oid & 0xFFFFFFFFL);
		if (oid2 != 0)
			oid3--;
		long oid4 = (oid3 & 0xFFFFFFFFL) << 8 & 0xFFFFFFFFL;
		source.getStream().seek(oid4, 0);
		EntryTable table = new EntryTable(source);
		Iterator iterator = table.entries.iterator();
		while (iterator.hasNext())
			elist.addItem((RawEntry2)iterator.next());
	}
	/**
	 * Each call yields a fresh iterable whose iterators start at block 0, but they all share the
	 * rendered count kept on this reader.
	 */
	final ItemSource<MimeMessage> getPages()
	{
		int numPages = renderedCount;
		return new PageIterable(this);
	}

	private static class PageIterable implements ItemSource<MimeMessage>
	{
		private final DocumentReader3 owner;

		public PageIterable(DocumentReader3 owner) { this.owner = owner; }

		@Override
		public final ItemIterator<MimeMessage> iterator()
		{
			return new PageIterator(this.owner);
		}
	}

	/**
	 * hasNext does the work of fetching the next page and next only returns it, so hasNext must be
	 * called once before each next; calling it twice skips a page.
	 */
	private static class PageIterator implements ItemIterator
	{
		private final DocumentReader3 owner;
		private MimeMessage current;
		private int blockIndex;
		private int pageIndex;

		public PageIterator(DocumentReader3 owner)
		{
			this.owner = owner;
			blockIndex = 0;
			pageIndex = 0;
		}

		@Override
		public final void dispose()
		{
			reset();
		}

		@Override
		public final boolean hasNext()
		{
			MimeMessage result = null;
			while (result == null)
			{
				// A page whose read gives null is skipped and the scan moves on within the block.
				// When the block is used up the next one is loaded, and iteration ends once the
				// block number reaches the size of the id list.
				if (owner.hasPage(pageIndex, blockIndex))
				{
					result = owner.readPage(pageIndex);
					pageIndex++;
				}
				else
				{
					blockIndex++;
					pageIndex = 0;
					if (!owner.loadPageBlock(blockIndex)) return false;
				}
			}
			current = result;
			// The count lives on the owner and reset does not clear it. Once more than 50 pages
			// have been counted, hasNext returns false when the access mode is 1, or when it is 0
			// and the license check returns 0, so the 51st page found ends the iteration.
			owner.renderedCount++;
			if (owner.renderedCount > 50 && (owner.accessMode == 1 ||
				(owner.accessMode == 0 && LicenseVerifier.checkLicenseState() == 0)))
				return false;
			return true;
		}

		@Override
		public final void reset()
		{
			blockIndex = 0;
			pageIndex = 0;
		}

		public final MimeMessage currentPage()
		{
			return current;
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next()
		{
			return currentPage();
		}
	}

	private void initStream(SeekableStream stream)
	{
		// The reader must exist before PageIndex2 is built, because the PageIndex2 constructor
		// reads through it.
		this.source = new BinaryReader(stream);
		this.index = new PageIndex2(this);
		this.renderedCount = 0;
	}

	/**
	 * Returns false only when the block number equals the id list size. The block is reloaded only
	 * when it differs from the current page. If loading fails, the block id is logged and true is
	 * still returned with the old page left current, so hasPage finds no pages and the iterator
	 * moves on to the next block.
	 */
	private boolean loadPageBlock(int blockId)
	{
		if (blockId == this.index.getIdList().size())
			return false;

		try
		{
			if (this.index.getCurrentPage() == null || this.index.getCurrentPage().getIndex() != blockId)
			{
				long oid = (Long)this.index.getIdList().get_Item(blockId);
				long oid2 = (oid & 0xFFFFFFFFL) % 2 & 0xFFFFFFFFL;
				long oid3 = ((long)oid & 0xFFFFFFFFL);
				if (oid2 != 0)
					oid3--;
				long oid4 = (oid3 & 0xFFFFFFFFL) << 8 & 0xFFFFFFFFL;

				this.source.getStream().seek(oid4, 0);

				this.index.setCurrentPage(new ChunkIndex2(this.source, blockId));
			}
		}
		catch (RuntimeException exception2)
		{
			Logger2.logObject(blockId);
		}

		return true;
	}
	private void normalizeHeader(FileHeader h)
	{
		
		// When bit 31 of this value is clear, nothing is read and the size is kept, except that
		// two fixed values are replaced.
		if ((TypeHelper.getBits(h.directorySectorCount, 10) & 0x80000000L) == 0)
		{
			
			if (h.directorySize == 24251136L) h.directorySize = 41028352L;
			if (h.directorySize == 24974592L) h.directorySize = 41751808L;
			return;
		}

		// Otherwise the low 24 bits give a one-based position in the offset list and bits 24 to 30
		// give a slot count; 0x82000003 yields position 3 and 2 slots. A position past the end of
		// the list falls back to the low 16 bits.
		long ib1 = ((long)(h.directorySectorCount) & 0xFFFFFFFFL) & 16777215L & 0xFFFFFFFFL;
		long ib2 = 127L & (((((long)(h.directorySectorCount) & 0xFFFFFFFFL)) >> 24) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		if ((ib1 & 0xFFFFFFFFL) > this.index.getOffsetList().size()) ib1 = ((long)(h.directorySectorCount) & 0xFFFFFFFFL) & 65535L & 0xFFFFFFFFL;
		long baseOff = (Long)this.index.getOffsetList().get_Item((int)ib1 - 1);
		long b1 = (baseOff & 0xFFFFFFFFL) % 2 & 0xFFFFFFFFL;
		long b2 = ((long)baseOff & 0xFFFFFFFFL);
		if (b1 != 0) b2--;
		long t2 = (b2 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
		long c = (t2 << 8) & 0xFFFFFFFFL;
		this.source.getStream().seek(c, 0);
		DirectoryEntry2 r = new DirectoryEntry2(this.source.readBytes(66));
		// The 66-byte entry's end offset, less its own size, its checksum and four bytes per slot,
		// gives the distance to move. With an end offset of 200, a checksum of 20 and 2 slots,
		// that distance is 106. This seek uses origin 1, unlike the origin 0 used elsewhere.
		long c1 = (r.endOffset & 0xFFFFFFFFL);
		long c2 = (c1 - 66L) & 0xFFFFFFFFL;
		long c3 = (c2 - (r.checksum & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
		long c4 = (ib2 & 0xFFFFFFFFL) * 4 & 0xFFFFFFFFL;
		long sOff = (c3 - c4) & 0xFFFFFFFFL;
		this.source.getStream().seek(sOff, 1);
		long dirSize = this.source.readUInt16() & 65535;
		// The size becomes the block's byte position plus the 16-bit value read there.
		h.directorySize = (c + dirSize);
		
	}

	private boolean hasPage(int pageId, int blockId)
	{
		if (this.index.getCurrentPage() == null)
			return false;
		return this.index.getCurrentPage().getIndex() == blockId &&
			pageId < this.index.getCurrentPage().entries.size();
	}

	/**
	 * Returns null when no block is loaded, when opening the item throws, or when its header fails
	 * the checks below; the iterator treats null as a page to skip.
	 */
	private MimeMessage readPage(int pageId)
	{
		if ((this.index.getCurrentPage() != null))
		{
			MimeMessage string = null;
			FileHeader h = null;
			try
			{
				h = this.index.getCurrentPage().openItem(pageId);
			}
			catch (RuntimeException exception)
			{
				return null;
			}

			// Only headers with a nonzero sector shift, bit 512 of the major version clear and a
			// minor version of 1 are normalized and decoded.
			if (h != null
				&& (h.sectorShift & 65535) != 0
				&& (h.majorVersion & 65535 & 512) != 512
				&& h.minorVersion == 1
				)
			{
				normalizeHeader(h);
				string = this.index.getCurrentPage().readItem(h, pageId, this.index, this.source, (SerializedHolder)this.options);
			}

			
			if ((string != null))
				return string;
		}

		return null;
	}
	/**
	 * The source is closed only when disposing is true, but it is dropped in both cases, so any
	 * later read fails on the null source.
	 */
	protected final void release(boolean disposing)
	{
		if (disposing && this.source != null) this.source.close();
		this.source = null;
	}

	/**
	 * Pages counted by all iterators since initStream ran; hasNext compares it against the limit
	 * of 50.
	 */
	private int renderedCount;
	/**
	 * Unpacked from the load options; hasNext tests it for 0 and 1.
	 */
	private int accessMode;
	private Object options = new SerializedHolder();

	@Override
	public final void dispose()
	{
		this.release(true);
	}

}
