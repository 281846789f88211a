/*
 * Reads a cmap table into subtable entries grouped under a "platform_encoding" key, picks a
 * preferred subtable for lookups, and writes back a cmap holding only that subtable. getMapping,
 * setMapping and write all start from getBestSubtable, and write uses findEntry to get back the
 * entry and ids that wrap it. Construction fails if no record yields a supported subtable.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.cmap.CmapSubtable;
import com.belvovio.viewer.internal.c.a.i.internal.cmap.HighByteSubtable;
import com.belvovio.viewer.internal.c.a.i.internal.cmap.SegmentSubtable;
import com.belvovio.viewer.internal.c.a.i.internal.cmap.TrimmedArraySubtable;
import com.belvovio.viewer.internal.c.a.i.internal.cmap.TrimmedSubtable;
import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.fontio.IndexMap;
import com.belvovio.viewer.internal.c.a.i.internal.fonts2.StreamReader2;
import com.belvovio.viewer.internal.c.a.i.internal.fonts2.StreamWriter2;
import com.belvovio.viewer.internal.c.a.i.internal.lang.TypeChecks;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteTables;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.system.IDisposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.c.a.i.system.io.MemoryStream;

import java.util.Iterator;

public class CmapTable extends FontTableBase
{
	public static final int PLATFORM_UNICODE = 0;
	public static final int PLATFORM_MACINTOSH = 1;
	public static final int PLATFORM_WINDOWS = 3;

	public static final int ENCODING_DEFAULT = 0;
	public static final int ENCODING_UNICODE_BMP = 1;

	public static final int FORMAT_TRIMMED_ARRAY = 10;

	public static final int ENCODING_UNICODE_1_0 = 0;
	public static final int ENCODING_UNICODE_1_1 = 1;
	public static final int ENCODING_ISO = 2;
	public static final int ENCODING_UNICODE_FULL = 3;
	public static final int MAX_ENCODING_ID = 25;

	public static final int LANGUAGE_ENGLISH_US = 0x0409;
	public static final int LANGUAGE_NONE = 0;

	/**
	 * Key template filled by makeKey; platform 3 with encoding 1 gives "3_1".
	 */
	private final String pattern = "{0}_{1}";
	/**
	 * Stored entry: the parsed subtable with its ids and format, plus the bytes and length that
	 * serialize produces. Both callers here replace the SegmentSubtable created by the constructor
	 * at once.
	 */
	private static class Subtable
	{
		public int platformId;
		public int encodingId;
		public int format;
		public byte data[];
		public long length;
		public CmapSubtable subtable;

		public Subtable(int platformId, int encodingId, int format, FontTableBase parent)
		{
			this.platformId = platformId;
			this.encodingId = encodingId;
			this.format = format;

			this.subtable = new SegmentSubtable(platformId, encodingId, parent);
		}

		/**
		 * Writes the subtable to a memory stream and keeps the bytes and their count; write calls
		 * it before using either field, and the stream is disposed even if writing fails.
		 */
		public final void serialize() {
			MemoryStream buffer = new MemoryStream();
			try {
				StreamWriter2 writer = new StreamWriter2(buffer);
				subtable.write(writer);
				buffer.flush();
				buffer.setPosition(0L);
				data = buffer.toArray();

				length = (data.length & 0xFFFFFFFFL);
			} finally {
				buffer.dispose();
			}
		}
	}

	public static final String TAG = "cmap";

	private final Hashtable2 subtables = new Hashtable2();

	public CmapTable(StreamReader2 reader)
	{
		// Record offsets are relative to the table start, so this position is added before each
		// seek.
		int start = (int) reader.getBaseStream().getPosition();

		int version = reader.ReadUInt32(); // version
		if ((int) (version & 0xFFFF) != 0)
		{
			throw new InvalidOperationException("Unexpected cmap table version.");
		}

		int count = reader.ReadUInt32() & 0xFFFF;

		for (int i = 0; i < count; i++)
		{
			int platform = reader.ReadUInt32(); // platform
			int encoding = reader.ReadUInt32(); // encoding
			int offset = reader.ReadInt32(); // offset

			// Each subtable is read out of line, so the position after the record is saved and
			// restored at the end of the loop to reach the next record.
			int savepos = (int) reader.getBaseStream().getPosition();
			{
				reader.getBaseStream().setPosition(start + offset);

				int format = reader.ReadUInt32();

				// Format values above 6, such as 10, carry one more field, which is read and
				// discarded.
				boolean hasLan = (int) (format & 0xFFFF) > 6;
				if (hasLan)
				{
					int language = reader.ReadUInt32();
				}

				CmapSubtable subtable = null;
				// Only formats 2, 6 and 10, and format 4 for platform 0 or for platform 3 with
				// encoding 0 or 1, yield a subtable; any other record is skipped.
				switch (format)
				{
					case 2:
						subtable = new HighByteSubtable(platform, encoding, this);
						break;
					case 4:
						if ((int) (platform & 0xFFFF) == 0 || ((int) (platform & 0xFFFF) == 3 && ((int) (encoding & 0xFFFF) == 1 || (int) (encoding & 0xFFFF) == 0)))
						{
							subtable = new SegmentSubtable(platform, encoding, this);
						}

						break;
					case 6:
						subtable = new TrimmedSubtable(platform, encoding, this);
						break;
					case 10:
						subtable = new TrimmedArraySubtable(platform, encoding, this);
						break;
				}

				if (subtable != null)
				{
					subtable.read(reader);

					Subtable entry = new Subtable(platform, encoding, format & 0xFFFF, this);
					entry.subtable = subtable;

					String skey = makeKey(platform, encoding);
					if (!this.subtables.containsKey(skey))
					{
						this.subtables.setItem(skey, new ObjectList());
					}
					((ObjectList) this.subtables.getItem(skey)).addItem(entry);
				}
			}
			reader.getBaseStream().setPosition(savepos);
		}
		if (this.subtables.size() == 0)
		{
			throw new InvalidOperationException("Cannot find a required cmap table.");
		}
	}

	/**
	 * Returns the subtables under the exact key in the order they were added, or an empty array
	 * when the key is absent.
	 */
	public final CmapSubtable[] getSubtables(int platform, int encoding)
	{
		String skey = makeKey(platform, encoding);
		if (!this.subtables.containsKey(skey))
		{
			return new CmapSubtable[0];
		}

		Subtable[] entries = (Subtable[]) ((ObjectList) this.subtables.getItem(skey)).toArray(new Subtable[0]);
		ObjectList result = new ObjectList();
		for (Subtable e : entries)
		{
			result.addItem(e.subtable);
		}

		return (CmapSubtable[]) result.toArray(new CmapSubtable[0]);
	}

	/**
	 * Tries the preferred subtable, then the first stored one, and only when both are null returns
	 * a GlyphMap built from hasUnicodeSubtable.
	 */
	public final GlyphMap getMapping(CharCode charCode)
	{
		CmapSubtable subtable = this.getBestSubtable();
		if (subtable != null)
		{
			return subtable.getMapping(charCode);
		}

		subtable = this.getFirstSubtable();
		if (subtable != null)
		{
			return subtable.getMapping(charCode);
		}

		return new GlyphMap(this.hasUnicodeSubtable());
	}

	/**
	 * Replaces the mapping in the best subtable when it is a segment subtable. Otherwise a new
	 * platform 3, encoding 1, format 4 subtable is added under key "3_1".
	 */
	public final void setMapping(IndexMap indexes)
	{
		CmapSubtable subtable = this.getBestSubtable();
		if (subtable instanceof SegmentSubtable)
		{
			SegmentSubtable mac_0_4 = (SegmentSubtable) subtable;
			mac_0_4.setMapping(indexes);
		}
		else
		{
			SegmentSubtable mac_3_1 = new SegmentSubtable(3, 1, this);
			mac_3_1.setMapping(indexes);

			Subtable entry = new Subtable(3, 1, 4, this);
			entry.subtable = mac_3_1;

			String skey = makeKey(3, 1);
			if (!this.subtables.containsKey(skey))
			{
				this.subtables.setItem(skey, new ObjectList());
			}
			((ObjectList) this.subtables.getItem(skey)).addItem(entry);
		}
	}

	/**
	 * Walks all keys in the hashtable's iteration order: platform 3 with encoding 0 or 1 goes to
	 * the front and ends the search, while platform 3 with encoding 4 or 10, platform 2 and
	 * platform 0 are appended. If 0_3 is seen before 3_1, the list goes [0_3] then [3_1, 0_3] and
	 * 3_1 is returned; only platform 1 subtables yield null.
	 */
	public final CmapSubtable getBestSubtable()
	{
		ObjectList result = new ObjectList();
		boolean noAlternative = false;

		Iterator keys = this.subtables.getKeys().iterator();
		try
		{
			while (keys.hasNext())
			{
				String skey = (String) keys.next();
				Iterator entries = ((ObjectList) this.subtables.getItem(skey)).iterator();
				try
				{
					while (entries.hasNext())
					{
						CmapSubtable subtable = ((Subtable) entries.next()).subtable;
						{
							switch (subtable.getPlatformId())
							{
								case PLATFORM_WINDOWS:
									if ((int) (subtable.getEncodingId() & 0xFFFF) == ENCODING_UNICODE_1_0 || (int) (subtable.getEncodingId() & 0xFFFF) == ENCODING_UNICODE_BMP)
									{
										result.insertItem(0, subtable);
										noAlternative = true;
									}
									else if ((int) (subtable.getEncodingId() & 0xFFFF) == FORMAT_TRIMMED_ARRAY)
									{
										result.addItem(subtable);
									}
									else if ((int) (subtable.getEncodingId() & 0xFFFF) == 4)
									{
										result.addItem(subtable);
									}

									break;

								case 2:
									result.addItem(subtable);
									break;

								case PLATFORM_UNICODE:
									result.addItem(subtable);
									break;
							}
						}
						// Leaves this loop and the key loop below, so no later subtable can
						// displace the one just put in front.
						if (noAlternative)
						{
							break;
						}
					}
				}
				finally
				{
					if (TypeChecks.isInstance(entries, IDisposable.class))
					{
						((IDisposable) entries).dispose();
					}
				}
				if (noAlternative)
				{
					break;
				}
			}
		}
		finally
		{
			if (TypeChecks.isInstance(keys, IDisposable.class))
			{
				((IDisposable) keys).dispose();
			}
		}

		if (result.size() > 0)
		{
			return (CmapSubtable) result.get_Item(0);
		}

		return null;
	}

	/**
	 * Returns the first entry of the first non-empty list in the hashtable's iteration order, or
	 * null when every list is empty.
	 */
	public final CmapSubtable getFirstSubtable()
	{
		Iterator pairs = this.subtables.iterator();
		try
		{
			while (pairs.hasNext())
			{
				AttributeEntry pair = (AttributeEntry) pairs.next();
				ObjectList list = (ObjectList) pair.getValue();
				if (list.size() == 0)
				{
					continue;
				}

				return ((Subtable) list.get_Item(0)).subtable;
			}

			return null;
		}
		finally
		{
			if (TypeChecks.isInstance(pairs, IDisposable.class))
			{
				((IDisposable) pairs).dispose();
			}
		}
	}

	/**
	 * Writes a cmap holding just the preferred subtable, or nothing when there is none. Offsets
	 * count from the table start: a 4-byte header of two 16-bit fields plus an 8-byte record per
	 * subtable, so one subtable's data begins at 4 + 8 * 1 + 0 = 12.
	 */
	@Override
	public void write(StreamWriter2 writer)
	{
		CmapSubtable cmap31 = this.getBestSubtable();
		if (cmap31 == null)
		{
			return;
		}

		Subtable[] subtables = new Subtable[] { findEntry(cmap31) };

		int numTables = subtables.length & 0xFFFF;

		writer.writeInt16(0); // version
		writer.writeInt16(numTables);

		int offset = 0;

		for (int i = 0; i < subtables.length; i++)
		{
			// serialize must run first, since data and length are filled only there and the next
			// offset adds this length.
			subtables[i].serialize();

			writer.writeInt16(subtables[i].platformId & 0xFFFF);
			writer.writeInt16(subtables[i].encodingId & 0xFFFF);
			writer.writeInt32(4 + 8 * subtables.length + offset);

			offset += (int) subtables[i].length;
		}

		for (int i = 0; i < subtables.length; i++)
		{
			writer.write(subtables[i].data, 0, subtables[i].data.length);
		}
	}

	/**
	 * Returns the first stored entry, in iteration order, whose subtable ByteTables.sameSubtable
	 * matches with the given one, or null.
	 */
	private Subtable findEntry(CmapSubtable subtable)
	{
		Iterator keys = this.subtables.getKeys().iterator();
		try
		{
			while (keys.hasNext())
			{
				String skey = (String) keys.next();
				Iterator entries = ((ObjectList) this.subtables.getItem(skey)).iterator();
				try
				{
					while (entries.hasNext())
					{
						Subtable entry = (Subtable) entries.next();
						if (ByteTables.sameSubtable(entry.subtable, subtable))
						{
							return entry;
						}
					}
				}
				finally
				{
					if (TypeChecks.isInstance(entries, IDisposable.class))
					{
						((IDisposable) entries).dispose();
					}
				}
			}

			return null;
		}
		finally
		{
			if (TypeChecks.isInstance(keys, IDisposable.class))
			{
				((IDisposable) keys).dispose();
			}
		}
	}

	/**
	 * Checks only the platform 3, encoding 0 key; a platform 3, encoding 1 subtable does not make
	 * this true.
	 */
	public final boolean hasUnicodeSubtable()
	{
		CmapSubtable[] subtables = getSubtables(PLATFORM_WINDOWS, ENCODING_UNICODE_1_0);
		return subtables.length > 0;
	}

	private String makeKey(int platform, int encoding)
	{
		return StringHelper.format(this.pattern, new Object[] { platform, encoding });
	}
}
