/*
 * Parses a cmap table into subtables grouped by platform and encoding, uses a ranked choice among
 * them to map glyph names to glyphs, and writes a cmap table that holds only the chosen subtable.
 * The constructor fills the shared subtables map. getBestSubtable ranks what the map holds and is
 * called by lookupGlyph, writeSubtable and write. writeSubtable rebuilds or adds a format 4
 * subtable from an XrefTable. A later write serializes whichever subtable getBestSubtable then
 * returns, so writeSubtable has to run before write for the output to reflect the xref.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap.CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap.HighByteCmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap.SegmentCmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap.TrimmedCmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap.TrimmedTableCmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeyCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.XrefTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class CmapTable extends FontWriter
{
	public static final int PLATFORM_UNICODE = 0;
	public static final int PLATFORM_MACINTOSH = 1;
	public static final int PLATFORM_WINDOWS = 3;

	// Unicode
	public static final int ENCODING_UNICODE_DEFAULT = 0;
	public static final int ENCODING_UNICODE_11 = 1;
	public static final int ENCODING_UNICODE_FULL = 10;

	// Mac
	public static final int ENCODING_MAC_ROMAN = 0;
	public static final int ENCODING_MAC_JAPANESE = 1;
	public static final int ENCODING_MAC_TRADITIONAL_CHINESE = 2;
	public static final int ENCODING_MAC_KOREAN = 3;
	public static final int ENCODING_MAC_SIMPLIFIED_CHINESE = 25;

	// Windows
	public static final int LANGUAGE_WINDOWS_ENGLISH_US = 0x0409;

	private static final String KEY_FORMAT = "{0}_{1}";

	/**
	 * Maps a platform_encoding key to an ItemList of CmapEntry; records that repeat a platform and
	 * encoding pair are all kept, in read order.
	 */
	private final AttributeMap subtables = new AttributeMap();

	/**
	 * Expects the reader at the start of the cmap table, since every subtable offset is taken
	 * relative to that position. Throws InvalidOperationException when the version is not 0 or
	 * when no record yields a supported subtable.
	 */
	public CmapTable(BinaryReader reader)
	{
		long tablePosition = reader.getBaseStream().getPosition();

		int version = reader.readUInt16();
		if (version != 0)
		{
			throw new InvalidOperationException("Unexpected cmap table version.");
		}

		int subtableCount = reader.readUInt16();
		for (int i = 0; i < subtableCount; i++)
		{
			int platform = reader.readUInt16();
			int encoding = reader.readUInt16();
			long offset = reader.readInt();

			// Remembers where the next encoding record begins, because reading the subtable moves
			// the stream to tablePosition plus offset.
			int savedPosition = (int) reader.getBaseStream().getPosition();
			reader.getBaseStream().setPosition(tablePosition + offset);

			int format = reader.readUInt16();

			// The extra 16-bit field is consumed here so that subtable.read for format 10 starts
			// after it; formats up to 6 start right after the format.
			if (format > 6)
			{
				// Read length field.
				reader.readUInt16();
			}

			CmapSubtable subtable = null;
			// Format 0 and any format other than 2, 4, 6 and 10 produce no subtable, so the record
			// is skipped.
			switch (format)
			{
				case 0:
					break;
				case 2:
					subtable = new HighByteCmapSubtable(platform, encoding, this);
					break;
				// By Java precedence the test accepts platform 0, or platform 3 with encoding 1,
				// or encoding 0 on any platform. For example (3,0) and (1,0) pass, while (3,10) is
				// skipped.
				case 4:
					// Windows encoding 1 is the Unicode BMP encoding
					if (platform == PLATFORM_UNICODE
							|| platform == PLATFORM_WINDOWS && (encoding == 1)
							|| encoding == ENCODING_UNICODE_DEFAULT)
					{
						subtable = new SegmentCmapSubtable(platform, encoding, this);
					}

					break;
				case 6:
					subtable = new TrimmedTableCmapSubtable(platform, encoding, this);
					break;
				case 10:
					subtable = new TrimmedCmapSubtable(platform, encoding, this);
					break;

				default:
					break;
			}

			if (subtable != null)
			{
				subtable.read(reader);

				CmapEntry entry = new CmapEntry(platform, encoding, this);
				entry.subtable = subtable;

				String key = formatKey(platform, encoding);
				if (!this.subtables.containsKey(key))
				{
					this.subtables.put(key, new ItemList<CmapEntry>());
				}
				((ItemList<CmapEntry>) this.subtables.get(key)).addItem(entry);
			}

			// Restoring the position lets the loop read the next encoding record; without it the
			// next platform value would come from subtable data.
			reader.getBaseStream().setPosition(savedPosition);
		}

		// Only recognised subtables are counted, so a table holding nothing but format 0 records
		// also fails here.
		if (this.subtables.isEmpty())
		{
			throw new InvalidOperationException("Cannot find a required cmap table.");
		}
	}

	/**
	 * Returns the subtables stored under the exact platform and encoding pair, in the order they
	 * were read, or an empty array when the pair is absent; it never returns null.
	 */
	public CmapSubtable[] getSubtables(int platformID, int encodingID)
	{
		String key = formatKey(platformID, encodingID);
		if (!this.subtables.containsKey(key))
		{
			return new CmapSubtable[0];
		}

		CmapEntry[] entries = ((ItemList<CmapEntry>) this.subtables
				.get(key)).toArray(new CmapEntry[0]);

		ItemList<CmapSubtable> list = new ItemList<CmapSubtable>();
		for (CmapEntry ce : entries)
		{
			list.addItem(ce.subtable);
		}

		return list.toArray(new CmapSubtable[0]);
	}

	/**
	 * Tries the ranked best subtable, then the first subtable in map order. Only when neither
	 * exists does it return an empty GlyphCollection, flagged with whether a Windows symbol
	 * subtable is present.
	 */
	GlyphCollection lookupGlyph(GlyphName glyphName)
	{

		CmapSubtable bestSubtable = getBestSubtable();
		if (bestSubtable != null)
		{
			return bestSubtable.getGlyphs(glyphName);
		}

		bestSubtable = getAnySubtable();
		if (bestSubtable != null)
		{
			return bestSubtable.getGlyphs(glyphName);
		}

		return new GlyphCollection(hasSymbolSubtable());
	}

	/**
	 * If the best subtable is already format 4, its segments are rebuilt from xref in place.
	 * Otherwise a new Windows encoding 1 format 4 subtable is built and appended under key 3_1,
	 * and the existing subtables stay in the map.
	 */
	void writeSubtable(XrefTable xref)
	{
		CmapSubtable subtable = getBestSubtable();
		if (subtable instanceof SegmentCmapSubtable)
		{
			// update format 4 subtable
			((SegmentCmapSubtable) subtable).readSegments(xref);
		}
		else
		{
			// create new format 4 subtable (Windows, Unicode BMP) and add to list
			SegmentCmapSubtable ft = new SegmentCmapSubtable(PLATFORM_WINDOWS, 1, this);
			ft.readSegments(xref);

			CmapEntry entry = new CmapEntry(PLATFORM_WINDOWS, 1, this);
			entry.subtable = ft;

			// As a Windows encoding 1 entry, the new subtable is one that getBestSubtable moves to
			// the front of its candidates when it reaches key 3_1.
			String key = formatKey(PLATFORM_WINDOWS, 1);
			if (!this.subtables.containsKey(key))
			{
				this.subtables.put(key, new ItemList<CmapEntry>());
			}

			((ItemList<CmapEntry>) this.subtables.get(key)).addItem(entry);
		}
	}

	/**
	 * Ranks subtables across keys in map iteration order. Platforms 0 and 2 and Windows encodings
	 * 10 and 4 are appended, a Windows encoding 0 or 1 subtable is put at the front and ends the
	 * search, and other platforms such as 1 are ignored. For example, entries (0,3) then (3,1)
	 * give [(3,1), (0,3)], so (3,1) is returned; with only (1,0) stored the result is null.
	 */
	public CmapSubtable getBestSubtable()
	{
		ItemList<CmapSubtable> list = new ItemList<CmapSubtable>();
		boolean found = false;

		for (String key : (KeyCollection<String>) this.subtables.getKeys())
		{
			Iterator iterator = ((ItemList<CmapEntry>) this.subtables.get(key)).iterator();
			try
			{
				while (iterator.hasNext())
				{
					CmapSubtable cm = ((CmapEntry) iterator.next()).subtable;
					switch (cm.getPlatformId())
					{
						case PLATFORM_UNICODE:
						case 0x00000002:
							list.addItem(cm);
							break;
						case 0x00000003:
							// The mask keeps the encoding as an unsigned 16-bit value before it is
							// compared.
							int encoding = cm.getEncodingId() & 0xFFFF;
							if (encoding == 0)
							{
								list.insertItem(0, cm);
								found = true;
							}
							else if (encoding == 1)
							{
								list.insertItem(0, cm);
								found = true;
							}
							else if (encoding == 0x000A)
							{
								list.addItem(cm);
							}
							else if (encoding == 4)
							{
								list.addItem(cm);
							}
							break;
						default:
							break;
					}

					// Stops scanning this key's entries, and the check after the finally block
					// stops the key loop too, so the first Windows encoding 0 or 1 met wins.
					if (found)
					{
						break;
					}
				}
			}
			finally
			{
				// Iterators that implement Disposable are disposed, including when the loop ends
				// early.
				if (TypeUtils.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}

			if (found)
			{
				break;
			}
		}

		if (!list.isEmpty())
		{
			return list.get_Item(0);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the first subtable of the first non-empty entry list in map iteration order, or null
	 * when every list is empty.
	 */
	public CmapSubtable getAnySubtable()
	{
		Iterator iterator = this.subtables.iterator();
		try
		{
			while (iterator.hasNext())
			{
				ItemList<CmapEntry> ls = (ItemList<CmapEntry>) ((AttributeEntry) iterator.next()).getValue();
				if (!ls.isEmpty())
				{
					return ls.get_Item(0).subtable;
				}
			}

			return null;
		}
		finally
		{
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Emits a cmap with version 0 and one encoding record for the best subtable, or writes nothing
	 * when there is none. Data offsets count from the table start: 4 header bytes, plus 8 per
	 * record, plus the data written before it. With one record the subtable therefore starts at
	 * byte 12.
	 */
	@Override
	void write(BinaryWriter writer)
	{
		CmapSubtable subtable = getBestSubtable();
		if (subtable == null)
		{
			return;
		}

		CmapEntry entry = findEntry(subtable);

		CmapEntry[] entries = new CmapEntry[]{entry};

		// Write table
		writer.writeShort(0); // version

		// subtable count
		writer.writeShort(entries.length);

		int offset = 0;
		for (CmapEntry e : entries)
		{
			if (e == null)
			{
				continue;
			}

			// encode has to run in this first pass, because dataLength feeds the next record's
			// offset and data is written in the second pass.
			e.encode();

			writer.writeShort(e.platformId);
			writer.writeShort(e.encodingId);

			// offset of data from cmap table start
			writer.writeInt(4 + entries.length * 8 + offset);

			// Accumulates so that, with several records, each offset points past the bytes of the
			// earlier subtables, which the second loop writes in the same order.
			offset += e.dataLength;
		}

		for (CmapEntry e : entries)
		{
			if (e == null)
			{
				continue;
			}

			writer.writeBytes(e.data, 0, e.data.length);
		}
	}

	/**
	 * Finds the entry holding the given subtable by ObjectUtils.areEqual, searching keys in map
	 * order, and returns null when no entry holds it.
	 */
	private CmapEntry findEntry(CmapSubtable subtable)
	{
		for (String key : (KeyCollection<String>) this.subtables.getKeys())
		{
			Iterator iterator = ((ItemList<CmapEntry>) this.subtables.get(key)).iterator();
			try
			{
				while (iterator.hasNext())
				{
					CmapEntry ce = (CmapEntry) iterator.next();
					if (ObjectUtils.areEqual(ce.subtable, subtable))
					{
						return ce;
					}
				}
			}
			finally
			{
				if (TypeUtils.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}

		return null;
	}

	/**
	 * True when at least one recognised subtable was stored under key 3_0.
	 */
	public boolean hasSymbolSubtable()
	{
		// Windows encoding 0 is the symbol encoding
		return getSubtables(PLATFORM_WINDOWS, 0).length > 0;
	}

	/**
	 * Builds the map key from KEY_FORMAT; for example, platform 3 and encoding 1 give "3_1".
	 */
	private static String formatKey(int platform, int encoding)
	{
		return StringUtils.format(KEY_FORMAT, new Object[]{platform, encoding});
	}

	/**
	 * Pairs a subtable with its platform and encoding and, after encode, with its serialized bytes
	 * for write.
	 */
	private static class CmapEntry
	{
		private final int platformId;
		private final int encodingId;
		private byte[] data;
		private long dataLength;
		private CmapSubtable subtable;

		/**
		 * Starts with a default format 4 subtable for the pair; every caller in this file then
		 * assigns the subtable the entry actually holds.
		 */
		public CmapEntry(int platform, int encoding, FontWriter cmapTable)
		{
			this.platformId = platform;
			this.encodingId = encoding;
			this.subtable = new SegmentCmapSubtable(platform, encoding, cmapTable);
		}

        /**
         * Serializes the subtable into a memory stream, then copies the bytes into data and their
         * count into dataLength. The stream is disposed even if writing fails, and data stays null
         * until this runs.
         */
        public void encode()
		{
			MemoryStream2 st = new MemoryStream2();
			try
			{
				BinaryWriter writer = new BinaryWriter(st);
				this.subtable.write(writer);

				st.flush();
				st.setPosition(0);
				this.data = st.toArray();
				this.dataLength = this.data.length;
			}
			finally
			{
				st.dispose();
			}
		}
	}
}
