/*
 * Parses a font cmap table from a BinaryReader positioned at the table start and groups the
 * subtables it keeps in a dictionary keyed by platform and encoding ID. Each encoding record is
 * handled by seeking to its subtable, reading it and seeking back to the next record. Formats 2, 6
 * and 10 are always kept, format 4 only for platform 0 or platform 3 with encoding 0 or 1, and any
 * other format is skipped. getCharMap asks getPreferredSubtable first, then getFirstSubtable, and
 * otherwise returns a LabelSize built from hasSymbolSubtable.
 */
package com.belvovio.viewer.internal.core.shared.runtime.components.opentype;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.common.dotnet.system.collections.Dictionary2;
import com.belvovio.viewer.internal.core.shared.runtime.collections.KeyValuePair;
import com.belvovio.viewer.internal.core.shared.runtime.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.engine.shared.graphics.io.BinaryReader;
import com.belvovio.viewer.internal.core.engine.shared.formats.cmap.CmapSubtable;
import com.belvovio.viewer.internal.core.shared.runtime.components.cmap.Format10Subtable;
import com.belvovio.viewer.internal.core.engine.shared.formats.cmap.Format2Subtable;
import com.belvovio.viewer.internal.core.engine.shared.formats.cmap.Format4Subtable;
import com.belvovio.viewer.internal.core.engine.shared.formats.cmap.TrimmedArraySubtable;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class CmapTable extends FontProviderBase
{
	public CmapTable(BinaryReader input)
	{
		super();
		this.keyFormat = "{0}_{1}";
		this.tables = new Dictionary2();

		// Record offsets are relative to the table start, so this position is added to each offset
		// to get an absolute seek target.
		int tableStart = (int) input.getBaseStream().getPosition();

		// ushort version
		if ((input.readIntLe() & 0xFFFF) != 0)
		{
			throw new ImageFormatException("Unexpected cmap table version.");
		}

		// ushort numTables
		int numTables = input.readIntLe() & 0xFFFF;

		// Subtables
		for (int i = 0; i < numTables; i++)
		{
			// ushort platformID
			// ushort encodingID
			// uint offset
			int platformId = input.readIntLe();
			int encodingId = input.readIntLe();
			int offset = input.readInt();
			// Saved because reading the subtable moves the stream; the position is restored at the
			// end of the loop so the next record is read from the record array and not from
			// subtable data.
			int nextRecord = (int) input.getBaseStream().getPosition();
			input.getBaseStream().setPosition(tableStart + offset);

			// ushort encodingFormat
			int format = input.readIntLe();
			if ((format & 0xFFFF) > 6)
			{
				// extra ushort field in formats above 6
				input.readIntLe();
			}

			CmapSubtable subtable = null;
			// A format that matches no case leaves subtable null, so its record is skipped without
			// error. For example, a format 4 subtable on platform 3 with encoding 10 is dropped.
			switch (format)
			{
				case 2:
					subtable = new Format2Subtable(platformId, encodingId, this);
					break;

				case 4:
					if ((platformId & 0xFFFF) == 0
						|| ((platformId & 0xFFFF) == 3 && ((encodingId & 0xFFFF) == 1 || (encodingId & 0xFFFF) == 0)))
					{
						subtable = new Format4Subtable(platformId, encodingId, this);
					}
					break;

				case 6:
					subtable = new TrimmedArraySubtable(platformId, encodingId, this);
					break;

				case 10:
					subtable = new Format10Subtable(platformId, encodingId, this);
					break;
			}

			if (subtable != null)
			{
				// Reading starts just after the format header, plus the extra field for formats
				// above 6.
				subtable.read(input);

				CmapEntry entry = new CmapEntry(platformId, encodingId, (format & 0xFFFF), this);
				entry.subtable = subtable;

				// Several records can share one platform and encoding pair, so each key maps to a
				// list that keeps file order.
				String key = makeKey(platformId, encodingId);
				if (!tables.containsKey(key))
				{
					tables.set_Item(key, new ItemList<CmapEntry>());
				}

				tables.get_Item(key).addItem(entry);
			}

			input.getBaseStream().setPosition(nextRecord);
		}

		// Thrown when no record had a supported format and platform pair, including a table with
		// zero records.
		if (tables.size() == 0)
		{
			throw new ImageFormatException("Cannot find a required cmap table.");
		}
	}

	/**
	 * Returns the subtables for one key in the order they were parsed, or an empty array when the
	 * key is absent.
	 */
	public final CmapSubtable[] getSubtables(int platformId, int encodingId)
	{
		String key = makeKey(platformId, encodingId);
		if (!tables.containsKey(key))
		{
			return new CmapSubtable[0];
		}

		CmapEntry[] entries = tables.get_Item(key).toArray(new CmapEntry[0]);
		ItemList<CmapSubtable> result = new ItemList<CmapSubtable>();
		for (CmapEntry entry : entries)
		{
			result.addItem(entry.subtable);
		}

		return result.toArray(new CmapSubtable[0]);
	}

	/**
	 * The LabelSize fallback is reached only when the dictionary holds no subtable, which the
	 * constructor's check rules out for a table built by it.
	 */
	public final LabelSize getCharMap(LocaTable locaTable)
	{
		CmapSubtable preferredSubtable = this.getPreferredSubtable();
		if (preferredSubtable != null)
		{
			return preferredSubtable.toCharMap(locaTable);
		}
		else
		{
			preferredSubtable = this.getFirstSubtable();
			if (preferredSubtable != null)
			{
				return preferredSubtable.toCharMap(locaTable);
			}
		}

		return new LabelSize(this.hasSymbolSubtable());
	}

	/**
	 * Candidates from platforms 0 and 2, and from platform 3 with encoding 10 or 4, are appended.
	 * Platform 3 with encoding 0 or 1 is put at the front and ends both loops at once. The first
	 * list item is returned, or null if none matched. For example, with keys "0_3" and then "3_1",
	 * the 0_3 subtable is appended, then 3_1 is inserted at index 0 and returned.
	 */
	public final CmapSubtable getPreferredSubtable()
	{
		ItemList<CmapSubtable> subtables = new ItemList<CmapSubtable>();
		// Set once a Microsoft symbol or BMP subtable is found; stops both loops
		boolean flag = false;
		Iterator<String> keyIterator = tables.getKeys().getEnumerator();
		try
		{
			while (keyIterator.hasNext())
			{
				String key = keyIterator.next();
				Iterator<CmapEntry> entryEnum = tables.get_Item(key).getEnumerator();
				try
				{
					while (entryEnum.hasNext())
					{
						CmapSubtable subtable = entryEnum.next().subtable;
						switch (subtable.getPlatformId())
						{
							case 2:
								subtables.addItem(subtable);
								break;

							case 0:
								subtables.addItem(subtable);
								break;

							case 3:
								if ((subtable.getEncodingId() & 0xFFFF) == 0)
								{
									flag = true;
									subtables.insertItem(0, subtable);
								}
								else if ((subtable.getEncodingId() & 0xFFFF) == 1)
								{
									flag = true;
									subtables.insertItem(0, subtable);
								}
								else if ((subtable.getEncodingId() & 0xFFFF) == 10)
								{
									subtables.addItem(subtable);
								}
								else if ((subtable.getEncodingId() & 0xFFFF) == 4)
								{
									subtables.addItem(subtable);
								}
								break;
						}
						// Stops the inner loop as soon as a symbol or BMP subtable is found, so it
						// stays at index 0.
						if (flag)
						{
							break;
						}
					}
				}
				finally
				{
					// The enumerator is disposed only if it implements Disposable, and even when
					// the loop exits early.
					if (TypeUtil.isInstanceOf(entryEnum, Disposable.class))
					{
						((Disposable) entryEnum).dispose();
					}
				}
				if (flag)
				{
					break;
				}
			}
		}
		finally
		{
			if (TypeUtil.isInstanceOf(keyIterator, Disposable.class))
			{
				((Disposable) keyIterator).dispose();
			}
		}
		if (subtables.size() > 0)
		{
			return subtables.get_Item(0);
		}

		return null;
	}

	/**
	 * Returns the first subtable of the first non-empty list in dictionary enumeration order, or
	 * null. The constructor never stores an empty list.
	 */
	public final CmapSubtable getFirstSubtable()
	{
		Iterator<KeyValuePair<String, ItemList<CmapEntry>>> localEnumerator = tables.getEnumerator();
		try
		{
			while (localEnumerator.hasNext())
			{
				KeyValuePair<String, ItemList<CmapEntry>> current = localEnumerator.next();
				if (current.getValue().size() != 0)
				{
					return current.getValue().get_Item(0).subtable;
				}
			}
		}
		finally
		{
			if (TypeUtil.isInstanceOf(localEnumerator, Disposable.class))
			{
				((Disposable) localEnumerator).dispose();
			}
		}
		return null;
	}

	public final boolean hasSymbolSubtable()
	{
		// Checks for a platform 3, encoding 0 subtable.
		return getSubtables(3, 0).length > 0;
	}

	/**
	 * Holds a record's IDs and format next to its parsed subtable. Only subtable is read back in
	 * this class.
	 */
	private static class CmapEntry
	{
		// Default subtable; CmapTable assigns the parsed one afterwards
		public CmapEntry(int platformId, int encodingId, int format, FontProviderBase fontProvider)
		{
			this.platformId = platformId;
			this.encodingId = encodingId;
			this.format = format;

			this.subtable = new Format4Subtable(platformId, encodingId, fontProvider);
		}

		public int platformId;
		public int encodingId;
		public int format;
		public CmapSubtable subtable;
	}

	/**
	 * Given the pattern "{0}_{1}", platform 3 and encoding 1 give the key "3_1".
	 */
	private String keyFormat;
	private Dictionary2<String, ItemList<CmapEntry>> tables;

	private String makeKey(int platformId, int encoding)
	{
		return StringUtil.format(this.keyFormat, platformId, encoding);
	}
}
