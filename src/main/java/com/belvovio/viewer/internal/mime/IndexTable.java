/*
 * Locates and later unpacks a compressed index block. The constructor parses the 100-byte header
 * and the block's compressed length, records where the block starts and moves past it. loadIndexes
 * later seeks back to that start, decompresses the block into header.dataSize bytes and walks its
 * sections in a fixed order, adding distinct offsets and lengths to lists the caller supplies. It
 * must get the same reader the constructor used.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.vendor.formats.mime.array.streams.MemoryStream2;
import com.belvovio.viewer.internal.fileio.BinaryReader;

class IndexTable
{
	private final ItemList<Integer> hashes;
	private final ItemList<ShortRecord> shortRecords;
	private final ItemList<ByteTuple> baseRecords;
	private final int headerSize;
	private final long dataOffset;
	private final ArchiveHeader2 header;
	
	private ShortRecord firstShortRecord;
	private ByteTuple firstBaseRecord;
	
	IndexTable(BinaryReader reader)
	{
		hashes = new ItemList<Integer>();
		shortRecords = new ItemList<ShortRecord>();
		baseRecords = new ItemList<ByteTuple>();
		byte[] bytes = reader.readBytes(100);
		header = new ArchiveHeader2(bytes);
		headerSize = reader.readInt32();
		// This is a position in the reader's own stream, so loadIndexes only works on that same
		// reader.
		dataOffset = reader.getStream().getPosition();
		// Skips the block for now, so later reads continue after it; the 12 bytes read next are
		// discarded.
		reader.getStream().seek(headerSize, 1);
		reader.readInt64();
		reader.readUInt32();
	}
	
	final void loadIndexes(BinaryReader reader, ItemList<Long> offsets, ItemList<Long> lengths)
	{
		// Rejects lengths that would break the reads or the int cast of dataSize, for example a
		// dataSize of 3000000000.
		if (headerSize < 0 || header.dataSize < 0 || header.dataSize > Integer.MAX_VALUE) {
			throw new IllegalStateException("Index table is corrupted");
		}
		reader.getStream().seek(dataOffset, 0);
		byte[] compressed = reader.readBytes(headerSize);
		byte[] expanded = new byte[(int)header.dataSize];
		Decompressor.decompress(compressed, compressed.length & 0xffffffffL, expanded, header.dataSize & 0xffffffffL, 0);
		BinaryReader binaryreader = new BinaryReader(new MemoryStream2(expanded));
		try {
			// Short section: a 4-byte prefix, then 22 ten-byte records, then shortCount
			// LongRecords of 14 bytes each, whose offsets are added only if not already present.
			// Reading then jumps to fixed offset 8206 of the expanded buffer.
			if ((header.extra10 & 0xffffffffL) > 0) {
				binaryreader.readInt32();
				byte[] firstBytes = binaryreader.readBytes(10);
				firstShortRecord = new ShortRecord(firstBytes);
				for (int i = 0; i < 21; i++) {
					byte[] entryBytes = binaryreader.readBytes(10);
					ShortRecord shortrecord = new ShortRecord(entryBytes);
					shortRecords.addItem(shortrecord);
				}
				
				checkCount(header.shortCount & 0xffffffffL, 14, expanded.length);
				for (int k = 0; k < (header.shortCount & 0xffffffffL); k++) {
					byte[] recordBytes = binaryreader.readBytes(14);
					LongRecord longrecord = new LongRecord(recordBytes);
					if (!offsets.containsItem(longrecord.offset)) {
						offsets.addItem(longrecord.offset);
					}
				}
				
				binaryreader.getStream().seek(8206, 0);
			}
			// Base section with the same shape: a 4-byte prefix, 33 two-byte tuples and baseCount
			// RecordHeaders of 6 bytes each that supply distinct lengths. Reading then jumps to
			// offset 16404.
			if ((header.extra11 & 0xffffffffL) > 0) {
				binaryreader.readInt32();
				byte[] firstBytes = binaryreader.readBytes(2);
				firstBaseRecord = new ByteTuple(firstBytes);
				for (int j = 0; j < 32; j++) {
					byte[] entryBytes = binaryreader.readBytes(2);
					ByteTuple bytetuple = new ByteTuple(entryBytes);
					baseRecords.addItem(bytetuple);
				}
				
				checkCount(header.baseCount & 0xffffffffL, 6, expanded.length);
				for (int l = 0; l < (header.baseCount & 0xffffffffL); l++) {
					byte[] recordBytes = binaryreader.readBytes(6);
					RecordHeader recordheader = new RecordHeader(recordBytes);
					if (!lengths.containsItem(recordheader.length)) {
						lengths.addItem(recordheader.length);
					}
				}
				
				binaryreader.getStream().seek(16404, 0);
			}
			if ((header.hashCount & 0xffffffffL) > 0) {
				checkCount(header.hashCount & 0xffffffffL, 20, expanded.length);
				for (int index = 0; index < (header.hashCount & 0xffffffffL); index++) {
					int hash = ByteConverter2.toInt32(binaryreader.readBytes(20), 0);
					hashes.addItem(hash);
				}
				
			}
			// Bounding each size by the buffer length keeps it within int range for the casts; the
			// bytes are then read and dropped in this order.
			checkCount(header.flags, 1, expanded.length);
			checkCount(header.extra2, 1, expanded.length);
			checkCount(header.extra3, 1, expanded.length);
			checkCount(header.extra4, 1, expanded.length);
			checkCount(header.extra5, 1, expanded.length);
			binaryreader.readBytes((int)header.flags);
			binaryreader.readBytes((int)header.extra2);
			binaryreader.readBytes((int)header.extra3);
			binaryreader.readBytes((int)header.extra4);
			binaryreader.readBytes((int)header.extra5);
		} finally {
			if (binaryreader != null) {
				binaryreader.dispose();
			}
		}
	}
	
	/**
	 * Allows count only if that many whole units fit; with integer division, 8000 available bytes
	 * and a unitSize of 14 allow at most 571 units.
	 */
	private static void checkCount(long count, long unitSize, int available)
	{
		if (count < 0 || count > available / unitSize) {
			throw new IllegalStateException("Index table is corrupted");
		}
	}
}
