/*
 * Parses a TrueType cmap table into subtable objects grouped by platform and encoding, chooses one
 * of them for glyph mapping and can write it back. The constructor walks the encoding records,
 * builds a CmapSubtable for each supported format and stores it in a CmapEntry under a
 * "platform_encoding" key. getUnicodeSubtable is the common selector: mapCharacters, setMappings
 * and write all start from it, and write serializes only the chosen subtable. setMappings may add
 * an entry, which changes what later selection returns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap.CmapFormatTable;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap.CmapSegmentTable;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap.CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap.CmapTrimmed32Table;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap.CmapTrimmedTable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CmapTable extends com.belvovio.viewer.internal.c.a.pd.internal.font2.FontTable {

	private static final int ENTRY_SIZE = 4;

	public static final int PLATFORM_UNICODE = 0;

	public static final int PLATFORM_MACINTOSH = 1;

	public static final int PLATFORM_WINDOWS = 3;

	public static final int ENCODING_SYMBOL = 0;

	public static final int ENCODING_UNICODE_BMP = 1;

	public static final int ENCODING_UNICODE_FULL = 10;

	public static final int FORMAT_0 = 0;

	public static final int FORMAT_1 = 1;

	public static final int FORMAT_2 = 2;

	public static final int FORMAT_3 = 3;

	public static final int FORMAT_4 = 4;

	public static final int FORMAT_5 = 5;

	public static final int VALUE_20 = 20;

	public static final int VALUE_25 = 25;

	public static final int LANGUAGE_EN_US = 1033;

	public static final int LANGUAGE_NEUTRAL = 0;

	public static final String CMAP_TAG = "cmap";

	public static final String CMAP_TABLE_NAME = "cmap";

	/**
	 * Pattern used by makeKey; platform 3 with encoding 1 gives the key "3_1".
	 */
	private String keyFormat = "{0}_{1}";

	/**
	 * Each key's list keeps entries in the order they were read or added, but the map itself has
	 * no iteration order, which affects the selection in getUnicodeSubtable and
	 * getFallbackSubtable.
	 */
	private Map<String, List<com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry>> subtables = new HashMap<String, List<com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry>>();

	public CmapTable(com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader reader)
	{
		// Subtable offsets in the records are relative to the table start, so that position is
		// saved before any field is read.
		int startPosition = (int) reader.getStream().getPosition();
		int version = reader.readUnsignedShort() & 0xFFFF;
		if ((version) != 0) {
			throw new InitializationException("Unexpected cmap table version.");
		}
		// Each of the count encoding records is 8 bytes: platform, encoding and a 32-bit offset.
		int count = reader.readUnsignedShort() & 0xFFFF;
		for (int i = 0; i < (count); i++) {
			int platformId = reader.readUnsignedShort() & 0xFFFF;
			int encodingId = reader.readUnsignedShort() & 0xFFFF;
			int offset = reader.readInt();
			// The reader jumps to the subtable and back, so the position after the record is
			// restored at the end of every iteration, including when the subtable is skipped.
			int oldPosition = (int) reader.getStream().getPosition();
			reader.getStream().setPosition(startPosition + offset);
			int format = reader.readUnsignedShort() & 0xFFFF;
			// Formats above 6 carry a second 16-bit field after the format, which is consumed
			// before the subtable reads its own fields.
			if ((format & 0xFFFF) > 6) {
				reader.readUnsignedShort();
			}
			CmapSubtable subtable = null;
			// Only formats 2, 4, 6 and 10 produce a subtable; any other format is ignored. Format
			// 4 is kept only for the Unicode platform or for the Windows BMP and symbol encodings.
			switch (format) {
				case FORMAT_2:
					subtable = new CmapFormatTable(
						platformId, encodingId, this);
					break;
				case FORMAT_4:
					if (((platformId & 0xFFFF) == PLATFORM_UNICODE)
						|| ((platformId & 0xFFFF) == PLATFORM_WINDOWS
						&& ((encodingId & 0xFFFF) == ENCODING_UNICODE_BMP || (encodingId & 0xFFFF) == ENCODING_SYMBOL))) {
						subtable = new CmapSegmentTable(
							platformId, encodingId, this);
					}

					break;
				// The encoding constant is used here as the format value 10.
				case ENCODING_UNICODE_FULL:
					subtable = new CmapTrimmed32Table(
						platformId, encodingId, this);
					break;
				case 6:
					subtable = new CmapTrimmedTable(
						platformId, encodingId, this);
					break;
			}
			// Several subtables may share a platform and encoding; each one is appended to that
			// key's list.
			if (subtable != null) {
				subtable.read(reader);
				com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry entry = new com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry(
					platformId, encodingId, (format & 0xFFFF), this);
				entry.subtable = subtable;
				String key = this.makeKey(platformId, encodingId);
				if (!this.subtables.containsKey(key)) {
					this.subtables.put(key, new LinkedList<com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry>());
				}
				this.subtables.get(key).add(entry);
			}
			reader.getStream().setPosition(oldPosition);
		}
		// A table whose records yield no supported subtable is rejected, so a constructed
		// CmapTable always holds at least one entry.
		if ((subtables.size()) == 0) {
			throw new InitializationException("Cannot find a required cmap table.");
		}
	}

	/**
	 * Returns the subtables stored for one platform and encoding in list order, or an empty array
	 * when there are none; a new array is built on each call.
	 */
	public CmapSubtable[] getSubtables(int platformId, int encodingId)
	{
		String key = this.makeKey(platformId, encodingId);
		if (!this.subtables.containsKey(key)) {
			return new CmapSubtable[0];
		}
		List<com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry> entries = this.subtables.get(key);
		List<CmapSubtable> list = new LinkedList<CmapSubtable>();
		for (com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry entry : entries) {
			list.add(entry.subtable);
		}
		return list.toArray(new CmapSubtable[0]);
	}

	/**
	 * Tries the Unicode subtable, then the head of the first non-empty list, and only then an
	 * empty GlyphMap flagged with whether a Windows symbol subtable exists.
	 */
	public com.belvovio.viewer.internal.c.a.pd.internal.font2.GlyphMap mapCharacters(
		com.belvovio.viewer.internal.c.a.pd.internal.font2.OffsetTable offsetTable)
	{
		CmapSubtable subtable = this.getUnicodeSubtable();
		if (subtable != null) {
			return subtable.mapCharacters(offsetTable);
		}
		CmapSubtable fallback = getFallbackSubtable();
		if (fallback != null)
			return fallback.mapCharacters(offsetTable);

		return new GlyphMap(this.hasSymbolSubtable());
	}

	/**
	 * A format 4 Unicode subtable is updated in place.
	 */
	public void setMappings(Dictionary2<Integer, Integer> charToGlyphMap)
	{
		CmapSubtable subtable = this.getUnicodeSubtable();
		if (subtable instanceof CmapSegmentTable) {
			((CmapSegmentTable) subtable)
				.setMappings(charToGlyphMap);
		} else {
			// With no Unicode subtable, or one that is not format 4, a new Windows BMP format 4
			// entry is added at the front of "3_1" to hold the mappings.
			CmapSegmentTable segmentTable = new CmapSegmentTable(
				PLATFORM_WINDOWS, ENCODING_UNICODE_BMP, this);
			segmentTable.setMappings(charToGlyphMap);
			com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry entry = new com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry(
				PLATFORM_WINDOWS, ENCODING_UNICODE_BMP, FORMAT_4, this);
			entry.subtable = segmentTable;
			String key = this.makeKey(PLATFORM_WINDOWS, ENCODING_UNICODE_BMP);
			if (!this.subtables.containsKey(key)) {
				this.subtables.put(key, new LinkedList<com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry>());
			}
			// Inserting at index 0 makes the new entry the first one getUnicodeSubtable meets in
			// the "3_1" list, where that encoding ends the search.
			this.subtables.get(key).add(0, entry);
		}
	}

	/**
	 * Returns a Unicode-capable subtable; a Windows symbol or BMP subtable is preferred and ends the search.
	 */
	public CmapSubtable getUnicodeSubtable()
	{
		// Set when a Windows symbol or BMP subtable is found; it stops both loops so that subtable
		// stays at the head of the list.
		boolean exit = false;
		List<CmapSubtable> list = new LinkedList<CmapSubtable>();
		for (String key : this.subtables.keySet()) {
			for (com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry entry : this.subtables.get(
				key)) {
				CmapSubtable subtable = entry.subtable;
				// The switch tests the entry's platform ID: 0 and 2 are appended, 3 with encoding
				// 10 or 4 is appended, 3 with encoding 0 or 1 goes to the front and ends the
				// search, and anything else is skipped. For example, with "0_3" met before "3_1",
				// the list becomes the 3_1 subtable then the 0_3 one, and 3_1 is returned.
				switch (entry.platformId) {
					case FORMAT_0:
						list.add(subtable);
						break;
					case FORMAT_2:
						list.add(subtable);
						break;
					case FORMAT_3:
						if ((subtable.getEncodingId() & 0xFFFF) == ENCODING_SYMBOL) {
							list.add(0, subtable);
							exit = true;
						} else if ((subtable.getEncodingId() & 0xFFFF) == ENCODING_UNICODE_BMP) {
							list.add(0, subtable);
							exit = true;
						} else if ((subtable.getEncodingId() & 0xFFFF) == ENCODING_UNICODE_FULL) {
							list.add(subtable);
						} else if ((subtable.getEncodingId() & 0xFFFF) == 4) {
							list.add(subtable);
						}
						break;
				}
				if (exit) {
					break;
				}
			}
			if (exit) {
				break;
			}
		}
		// With no entry on those platforms the result is null, and callers fall back or return
		// early.
		if ((list.size()) > 0) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * Fallback when no Unicode subtable is found: returns the first subtable available.
	 */
	public CmapSubtable getFallbackSubtable() {
		// Takes the head of the first non-empty list in map iteration order.
		for (List<CmapEntry> entryList : subtables.values()) {
			if (entryList.size() != 0) {
				return entryList.get(0).subtable;
			}
		}
		return null;
	}

	@Override
	public void write(com.belvovio.viewer.internal.c.a.pd.internal.util.BitWriter writer)
	{
		// With no Unicode subtable nothing is written, not even a header.
		CmapSubtable subtable = this.getUnicodeSubtable();
		if (subtable == null) {
			return;
		}
		// Only the selected subtable is written, as a cmap with a single record.
		com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry[] entries = new com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry[] {
			this.findEntry(subtable)
		};
		writer.writeShort(0);
		writer.writeShort(entries.length & 0xFFFF);
		int dataOffset = 0;
		for (int i = 0; i < (entries.length); i++) {
			// serialize must run first so that length and data are set for the offset arithmetic
			// and for the data loop.
			entries[i].serialize();
			writer.writeShort(entries[i].platformId & 0xFFFF);
			writer.writeShort(entries[i].encodingId & 0xFFFF);
			// Offsets count from the table start past the 4-byte header and 8 bytes per record;
			// with one entry the subtable starts at 4 + 8 + 0 = 12.
			writer.writeInt(4 + entries.length * 8 + dataOffset);
			dataOffset += (int) (entries[i].length & 0xffffffffL);
		}
		// Subtable bodies follow all the records, in the same order the offsets were computed.
		for (int i = 0; i < (entries.length); i++) {
			writer.writeBytes(entries[i].data, 0, ArrayUtil.wrap(entries[i].data).getLength());
		}
	}

	/**
	 * Matches by reference identity, so it finds the entry holding the exact object returned by
	 * getUnicodeSubtable; returns null when no entry holds it.
	 */
	private com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry findEntry(
		CmapSubtable subtable)
	{
		for (String key : this.subtables.keySet()) {
			for (com.belvovio.viewer.internal.c.a.pd.internal.font2.CmapTable.CmapEntry entry : this.subtables.get(
				key)) {
				if (ObjectHelper.referenceEquals(entry.subtable, subtable)) {
					return entry;
				}
			}
		}
		return null;
	}

	public boolean hasSymbolSubtable()
	{
		// True when at least one subtable is stored under the Windows platform with the symbol
		// encoding.
		return ArrayUtil.wrap((Object) this.getSubtables(PLATFORM_WINDOWS, ENCODING_SYMBOL)).getLength()
			> 0;
	}

	private String makeKey(int platformId, int encodingId)
	{
		return StringHelper.format(this.keyFormat, new Object[] { Integer.valueOf(platformId), Integer.valueOf(encodingId) });
	}

	/**
	 * Record for one subtable; data and length stay unset until serialize fills them from the
	 * subtable's own write.
	 */
	private static class CmapEntry {

		public int                                   platformId;
		public int                                   encodingId;
		public int                                   format;
		public byte[]                             data;
		public long                    length;
		public CmapSubtable subtable;

		public CmapEntry(int platformId, int encodingId, int format, com.belvovio.viewer.internal.c.a.pd.internal.font2.FontTable owner)
		{
			this.platformId = platformId;
			this.encodingId = encodingId;
			this.format = format;
			this.subtable = new CmapSegmentTable(
				platformId, encodingId, owner);
		}

		/**
		 * Writes the subtable into an in-memory stream and keeps the bytes, which CmapTable.write
		 * then copies out; the stream is disposed even when writing throws.
		 */
		public void serialize()
		{
			MemoryStream2 stream = new MemoryStream2();
			try {
				com.belvovio.viewer.internal.c.a.pd.internal.util.BitWriter writer = new com.belvovio.viewer.internal.c.a.pd.internal.util.BitWriter(
					stream);
				subtable.write(writer);
				stream.flush();
				stream.setPosition(0);
				this.data = stream.toArray();
				this.length = this.data.length;
			} finally {
				if (stream != null) {
					stream.dispose();
				}
			}
		}
	}
}
