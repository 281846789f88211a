/*
 * Keeps a document's bookmarks as three linked lists: names, start positions (each start holds the
 * index of its end and 16 bits of flags) and end positions (each end carries the name it belongs
 * to). The reading constructor must load names, then ends, then starts, because each start record
 * looks up an end by index and gives that end its name. writeTable writes the same three blocks
 * back and stores each block's offset and byte size in header.fib. appendTable copies another
 * table's starts and ends shifted by a position offset, adding all starts before any end so each
 * end can find its start by name.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.ArrayList;

final class BookmarkTable
{
	/**
	 * Names in the order their starts were read or added; BookmarkReader takes the name for the
	 * nth start from position n here.
	 */
	private ArrayList<String> bookmarkNames = new ArrayList<String>();
	private TypedArrayList<NamedCounter> bookmarks = new TypedArrayList<NamedCounter>(0);
	private TypedArrayList<BookmarkData> bookmarkData = new TypedArrayList<BookmarkData>(0);
	/**
	 * Maps a bookmark name to the index returned when its start was inserted; addBookmarkEnd uses
	 * it to link an end back to its start.
	 */
	private NameIndex nameIndex = new NameIndex(false);

	BookmarkTable()
	{
	}

	BookmarkTable(RecordHeader5 header, BinaryReader reader) throws Exception
	{
		if (RecordHeader5.isLegacy(header.fileFormat))
			StringListWriter.readLegacy(reader, header.fib.bookmarkNamesPlc, bookmarkNames);
		else
			StringListWriter.read(reader, header.fib.bookmarkNamesPlc, bookmarkNames);
		// Ends are read before starts so that BookmarkReader.handle can fetch an existing
		// BookmarkData by the index stored in each start record.
		reader.stream().seek(header.fib.bookmarkLimPlc.offset, 0);
		ArrayReader.readNested(reader, header.fib.bookmarkLimPlc.size, 0,
			new EmptyBookmarkReader(this), "Plcfbkl");
		BookmarkReader bookmarkReader = new BookmarkReader(this);
		reader.stream().seek(header.fib.bookmarkFPlc.offset, 0);
		// Each start record carries four bytes, the two 16-bit values that BookmarkReader.handle
		// reads.
		ArrayReader.readNested(reader, header.fib.bookmarkFPlc.size, 4, bookmarkReader,
			"Plcfbkf");
		// Names displaced while reading starts are given to ends left unnamed, so this must run
		// after every start record has been handled.
		bookmarkReader.flushPending();

		// The last entry is a sentinel.
		bookmarks.add(java.lang.Integer.MAX_VALUE);
		bookmarkData.add(java.lang.Integer.MAX_VALUE);

		resolveEnds(header);
	}

	private void resolveEnds(RecordHeader5 header)
	{
		IntRange2 cpRange = new IntRange2(0, header.cpLimit);
		// Only bookmarks whose start lies in the text range are checked; the end is found through
		// the index stored in the start's counter.
		for (int i = 0; i < bookmarks.size(); i++)
		{
			// Clamp a bookmark end that lies outside the text range.

			if (cpRange.contains(startOf(i)))
			{
				NamedCounter counter = bookmarkAt(i);
				int index = counter.getValue();
				if (!cpRange.contains(endOf(index)))
					bookmarkData.setEnd(index, cpRange.getEnd() - 1);
			}
		}
	}

	final void writeTable(RecordHeader5 header, BinaryOutput stream, int endCp) throws Exception
	{
		// Each offset is taken from the stream position just before its block is written, so
		// names, starts and ends are placed back to back in that order.
		header.fib.bookmarkNamesPlc.offset = (int)stream.stream().position();
		header.fib.bookmarkNamesPlc.size = StringListWriter.write(stream, bookmarkNames);
		header.fib.bookmarkFPlc.offset = (int)stream.stream().position();
		header.fib.bookmarkFPlc.size = writeStarts(stream, endCp);
		header.fib.bookmarkLimPlc.offset = (int)stream.stream().position();
		header.fib.bookmarkLimPlc.size = writeEnds(stream, endCp);
	}

	final void appendTable(BookmarkTable sourceTable, int offset)
	{
		// All starts are added before any end because addBookmarkEnd finds its start through
		// nameIndex, which only addBookmark fills.
		for (int i = 0; i < sourceTable.bookmarks.size(); i++)
		{
			int start = sourceTable.startOf(i);
			NamedCounter counter = sourceTable.bookmarkAt(i);
			addBookmark(offset + start, counter.getName(), counter.getFlags());
		}
		for (int i = 0; i < sourceTable.bookmarkData.size(); i++)
			addBookmarkEnd(offset + sourceTable.endOf(i), sourceTable.nameAt(i).getName());
	}

	private int startOf(int index)
	{
		return bookmarks.startAt(index);
	}
	private int endOf(int index)
	{
		return bookmarkData.startAt(index);
	}
	private NamedCounter bookmarkAt(int index)
	{
		return bookmarks.get(index);
	}
	private BookmarkData nameAt(int index)
	{
		return bookmarkData.get(index);
	}
	final void addBookmark(int offset, String name, int flags)
	{
		ListUtil.addItem(bookmarkNames, name);
		// The value starts at -1, meaning no end is linked yet; the flags keep only their low 16
		// bits as an unsigned number, so 0x18000 is stored as 0x8000.
		int index = bookmarks.insert(offset, new NamedCounter(name, -1, (short)flags & 0xffff));
		nameIndex.add(name, index);
	}

	final void addBookmarkEnd(int offset, String name)
	{
		int index = bookmarkData.insert(offset, new BookmarkData(name));
		// Links the start with this name to the new end by storing the end's index as the start's
		// value; the start must already have been added.
		bookmarkAt(indexOfName(name)).setValue(index);
	}

	private int writeStarts(BinaryOutput stream, int endCp) throws Exception
	{
		if (bookmarks.size() == 0)
			return 0;

		long startPosition = stream.stream().position();
		// The block is all start positions, then endCp as a closing position, then for each start
		// its end index as a short and its flags as an unsigned short.
		for (int i = 0; i < bookmarks.size(); i++)
			stream.writeOffset(startOf(i));
		stream.writeOffset(endCp);
		for (int i = 0; i < bookmarks.size(); i++)
		{
			NamedCounter counter = bookmarkAt(i);
			stream.writeShort((short)counter.getValue());
			stream.writeUnsignedShort((short)counter.getFlags());
		}

		return (int)(stream.stream().position() - startPosition);
	}

	/**
	 * Writes every end position followed by endCp; with no ends nothing is written and the size is
	 * 0.
	 */
	private int writeEnds(BinaryOutput stream, int endCp) throws Exception
	{
		if (bookmarkData.size() == 0)
			return 0;

		long startPosition = stream.stream().position();
		for (int i = 0; i < bookmarkData.size(); i++)
			stream.writeOffset(endOf(i));
		stream.writeOffset(endCp);

		return (int)(stream.stream().position() - startPosition);
	}

	private int indexOfName(String name)
	{
		int index = nameIndex.get(name);
		if (NameIndex.isAbsent(index))
			return -1;
		return index;
	}

	final TypedArrayList<NamedCounter> getBookmarks()
	{
		return bookmarks;
	}

	final TypedArrayList<BookmarkData> getBookmarkData()
	{
		return bookmarkData;
	}

	/**
	 * Handles one start record: it pairs the record with the next unused name, stores the start,
	 * and names the end the record points to.
	 */
	static final class BookmarkReader implements RecordHandler
	{
		private ArrayList<String> pendingNames = new ArrayList<String>();
		private BookmarkTable owner;
		public BookmarkReader(BookmarkTable owner)
		{
			this.owner = owner;
		}
		@Override public final void handle(BinaryReader reader, int cp, int recordIndex) throws Exception
		{
			// The name's position equals the number of starts read so far, so the nth record gets
			// the nth name and records must arrive in name order.
			String name = owner.bookmarkNames.get(owner.bookmarks.size());
			// This code is the index of the end entry that the start belongs to.
			short code = reader.readShort();
			int flags = reader.readUnsignedShort() & 0xffff;

			NamedCounter counter = new NamedCounter(name, code, flags);
			owner.bookmarks.insert(cp, counter);

			BookmarkData data = owner.nameAt(code);
			// More than one bookmark start may refer to the same bookmark end.

			if (data.getName() != null)
				// This name is already taken.
				// Register the name to fill in a free BookmarkData entry later.
				ListUtil.addItem(pendingNames, data.getName());
			data.setName(name);
		}

		final void flushPending()
		{
			// Pending names fill unnamed ends in list order; once no unnamed end is left, the
			// remaining names are dropped.
			for (int i = 0; i < pendingNames.size(); i++)
			{
				BookmarkData data = findEmpty();
				if (data == null)
					return;
				data.setName(pendingNames.get(i));
			}
		}

		private BookmarkData findEmpty()
		{
			for (int i = 0; i < owner.getBookmarkData().size(); i++)
			{
				BookmarkData data = owner.getBookmarkData().get(i);
				if (data.getName() == null)
					return data;
			}
			return null;
		}
	}

	/**
	 * Handles one end record by inserting an unnamed end at that position; BookmarkReader names it
	 * later.
	 */
	static final class EmptyBookmarkReader implements RecordHandler
	{
		private BookmarkTable owner;
		public EmptyBookmarkReader(BookmarkTable owner)
		{
			this.owner = owner;
		}
		@Override public final void handle(BinaryReader reader, int cp, int recordIndex)
		{
			owner.bookmarkData.insert(cp, new BookmarkData());
		}
	}
}
