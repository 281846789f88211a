/*
 * Holds a font's character-mapping directory as lists of entries grouped under a platform/encoding
 * key, each with a format-specific subtable. It is filled in one of two ways: parse reads the
 * directory and its subtables from the source font, or the builder constructor seeds three
 * entries. getTiles and getFirstTile look subtables up by key or by preference, and updateTiles
 * passes a mapping to the three seeded pairs. When the table owns its source, readData serializes
 * every entry back into a directory followed by the subtable bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.font.cmap3.ByteEncodingSubtable;
import com.belvovio.viewer.internal.font.cmap3.CMapSubtable;
import com.belvovio.viewer.internal.font.cmap3.DictionaryMappingSubtable;
import com.belvovio.viewer.internal.font.cmap3.DoubleByteSubtable;
import com.belvovio.viewer.internal.font.cmap3.SegmentMappingSubtable;
import com.belvovio.viewer.internal.font.cmap3.SegmentedCoverageSubtable;
import com.belvovio.viewer.internal.font.cmap3.TrimmedArraySubtable;
import com.belvovio.viewer.internal.font.cmap3.TrimmedTableSubtable;
import com.belvovio.viewer.internal.c.a.cd.g.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Bounds;
import com.belvovio.viewer.internal.c.a.cd.g.collections.ObjectStack;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

/**
 * The Class TileIndex.
 */
public class TileIndex extends com.belvovio.viewer.internal.c.a.cd.g.fonttables.FontTable
{
	/**
	 * Keys combine the two ids through this pattern, so platform 3 with encoding 1 gives "3_1".
	 */
	private String keyFormat = "{0}_{1}";
	/**
	 * Maps each key to an ObjectStack of TileEntry; a repeated platform/encoding pair adds to the
	 * same stack rather than replacing it.
	 */
	private AttributeMap entries = new AttributeMap();

	/**
	 * Gets the tiles.
	 *
	 * @param platformId the platform id
	 * @param encodingId the encoding id
	 * @return the tiles
	 */
	public final CMapSubtable[] getTiles(int platformId, int encodingId)
	{
		load();
		// Entries are looked up by key only; the format plays no part, so several formats under
		// one pair all come back together.
		String loc = getKey(platformId, encodingId);
		if (!entries.containsKey(loc))
		{
			// An unknown pair gives an empty array, never null, so callers can loop without a
			// check.
			return new CMapSubtable[0];
		}

		TileEntry[] tileEntries = TypeHelper.cast(((ObjectStack)entries.get(loc)).toArray(TypeHelper.typeOf(TileEntry.class)), TileEntry[].class);

		ObjectStack tiles = new ObjectStack();
		for (TileEntry tileEntry : tileEntries)
		{
			tiles.addItem(tileEntry.subtable);
		}

		return TypeHelper.cast(tiles.toArray(TypeHelper.typeOf(CMapSubtable.class)), CMapSubtable[].class);
	}

	/**
	 * Caches the pick made by getFirstTile; it stays null while no entry qualifies, so the search
	 * is repeated on every call until one does.
	 */
	private CMapSubtable firstTile = null;

	/**
	 * Gets the first tile.
	 *
	 * @return the first tile
	 */
	public final CMapSubtable getFirstTile()
	{
		load();

		// A cached result skips the whole search; entries added later do not change it.
		if (firstTile != null) return firstTile;

		// Candidates in preference order: front insertion promotes an entry, addItem adds it as a
		// fallback, and element 0 is the pick.
		ObjectStack tiles = new ObjectStack();

		boolean isDone = false;
		Iterator keyIterator = entries.getKeys().iterator();
		try
		{
			while (keyIterator.hasNext())
			{
				String itemKey = (String)keyIterator.next();
				Iterator tileIterator = ((ObjectStack)entries.get(itemKey)).iterator();
				try
				{
					while (tileIterator.hasNext())
					{
						CMapSubtable tileSubtable = ((TileEntry)tileIterator.next()).subtable;
						// Platform 0 with encoding 4 jumps to the front; other platform 0 and all
						// platform 2 entries are fallbacks; platform 3 keeps encodings 0, 1, 4 and
						// 10 only; any other platform, including 1, is never a candidate.
						switch (tileSubtable.getPlatformId()) {
							case 0:
								switch (tileSubtable.getEncodingId())
								{
									case 4:
										tiles.insertItem(0, tileSubtable);
										break;
									default:
										tiles.addItem(tileSubtable);
										break;
								}
								break;

							case 2:
								tiles.addItem(tileSubtable);
								break;

							case 3:

								if ((tileSubtable.getEncodingId() & 0xFFFF) == 0)
								{
									tiles.insertItem(0, tileSubtable);
									// Platform 3 with encoding 0 or 10 is placed first and ends
									// both loops at once, so it beats any entry inserted before
									// it. For example, (3,1) then (0,4) gives [(0,4),(3,1)] and
									// (0,4) is chosen, while meeting (3,10) stops at once with
									// (3,10) chosen.
									isDone = true;
								}
								else if ((tileSubtable.getEncodingId() & 0xFFFF) == 1)
								{
									tiles.addItem(tileSubtable);
								}
								else if ((tileSubtable.getEncodingId() & 0xFFFF) == 10)
								{
									tiles.insertItem(0, tileSubtable);
									isDone = true;
								}
								else if ((tileSubtable.getEncodingId() & 0xFFFF) == 4)
								{
									tiles.addItem(tileSubtable);
								}

								break;
						}

						if (isDone) break;
					}
				}
				finally
				{
					// Iterators that are also Disposable are released even when a cast or subtable
					// call throws.
					if (TypeHelper.isInstanceOf(tileIterator, Disposable.class)) ((Disposable)tileIterator).dispose();
				}

				if (isDone) break;
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(keyIterator, Disposable.class)) ((Disposable)keyIterator).dispose();
		}

		if (tiles.size() > 0) firstTile = (CMapSubtable)tiles.get_Item(0);

		return firstTile;
	}

	/**
	 * Initialize.
	 *
	 * @param reader the reader
	 */
	@Override
	public void initialize(BinaryReader reader)
	{
		super.initialize(reader);
	}

	/**
	 * Parses the table.
	 *
	 * @param reader the reader
	 */
	@Override
	void parse(BinaryReader reader)
	{
		super.parse(reader);

		// Only tables read from a font parse the directory; a table that owns its source keeps the
		// entries added by addTile.
		if (!isOwnsSource())
		{
			reader.setPosition(getOffset() & 0xFFFFFFFFL);
			// The first 16-bit field is read and discarded; the second gives the record count.
			reader.readUnsignedShort();
			int entryCount = reader.readUnsignedShort();
			for (int i = 0; i < (entryCount & 0xFFFF); i++)
			{
				int platformId = reader.readUnsignedShort();
				int encodingId = reader.readUnsignedShort();
				long offset = reader.readUnsignedInt();
				// Remembers where the next 8-byte record starts, because reading the subtable
				// moves the reader away.
				long temp = reader.getPosition();
				// Record offsets are relative to the table start: a table at 1000 with a record
				// offset of 12 reads its subtable at 1012.
				reader.setPosition((getOffset() & 0xFFFFFFFFL) + (offset & 0xFFFFFFFFL) & 0xFFFFFFFFL);

				int format = reader.readUnsignedShort();
				// Formats above 6 carry one more 16-bit field after the format number, which is
				// skipped before the subtable reads its body.
				if ((format & 0xFFFF) > 6) reader.readUnsignedShort();

				CMapSubtable subtable = null;
				// Only formats 0, 2, 4, 6, 8, 10 and 12 are recognised; any other leaves subtable
				// null and the record is dropped without an entry.
				switch (format) {
					case 0:
						subtable = new ByteEncodingSubtable(platformId, encodingId, this);
						break;
					case 2:
						subtable = new SegmentMappingSubtable(platformId, encodingId, this);
						break;
					case 4:
						subtable = new DictionaryMappingSubtable(platformId, encodingId, this);
						break;
					case 6:
						subtable = new TrimmedTableSubtable(platformId, encodingId, this);
						break;
					case 8:
						subtable = new DoubleByteSubtable(platformId, encodingId, this);
						break;
					case 10:
						subtable = new TrimmedArraySubtable(platformId, encodingId, this);
						break;
					case 12:
						subtable = new SegmentedCoverageSubtable(platformId, encodingId, this);
						break;
				}

				if (subtable != null)
				{
					subtable.read(reader);
					TileEntry tile = new TileEntry(platformId, encodingId, format & 0xFFFF, this);
					tile.subtable = subtable;

					String loc = getKey(platformId, encodingId);
					if (!entries.containsKey(loc)) entries.add(loc, new ObjectStack());
					((ObjectStack)entries.get(loc)).addItem(tile);
				}

				// Returns to the saved record position whatever the subtable consumed, so the next
				// record is read in step.
				reader.setPosition(temp);
			}
		}
	}

	/**
	 * Update tiles.
	 *
	 * @param gid the gid
	 * @param max the max
	 */
	public final void updateTiles(int gid, int max)
	{
		// Only entries for the pairs (0,3), (1,0) and (3,1) receive the mapping; every other entry
		// is left unchanged.
		Iterator keyIterator = entries.getKeys().iterator();
		try
		{
			while (keyIterator.hasNext())
			{
				String key = (String)keyIterator.next();
				Iterator tileIterator = ((ObjectStack)entries.get(key)).iterator();
				try
				{
					while (tileIterator.hasNext())
					{
						TileEntry tile = (TileEntry)tileIterator.next();
						if ((tile.platformId & 0xFFFF) == 0 && (tile.encodingId & 0xFFFF) == 3 ||
							(tile.platformId & 0xFFFF) == 1 && (tile.encodingId & 0xFFFF) == 0 ||
							(tile.platformId & 0xFFFF) == 3 && (tile.encodingId & 0xFFFF) == 1)
						{
							tile.subtable.addMapping(gid, max);
						}
					}
				}
				finally
				{
					if (TypeHelper.isInstanceOf(tileIterator, Disposable.class)) ((Disposable)tileIterator).dispose();
				}
			}
		}
		finally
		{
			if (TypeHelper.isInstanceOf(keyIterator, Disposable.class)) ((Disposable)keyIterator).dispose();
		}
	}

	/**
	 * Read data.
	 *
	 * @param directory the directory
	 * @param offsets the offsets
	 * @param lengths the lengths
	 */
	@Override
	public void readData(byte[][] directory, long[] offsets, long[] lengths)
	{
		if (isOwnsSource())
		{
			ByteStream stream = new ByteStream();
			try
			{
				BinaryWriter writer = new BinaryWriter(stream, true);
				try
				{
					// Entries are copied into a Bounds keyed the same way and flattened from
					// there, so the written order follows that map's key order.
					ObjectStack tileEntries = new ObjectStack();

					Bounds bounds = new Bounds();
					Iterator keyIterator = entries.getKeys().iterator();
					try
					{
						while (keyIterator.hasNext())
						{
							String key = (String)keyIterator.next();
							bounds.set(key, entries.get(key));
						}
					}
					finally
					{
						if (TypeHelper.isInstanceOf(keyIterator, Disposable.class)) ((Disposable)keyIterator).dispose();
					}

					Iterator boundsIterator = bounds.getKeys().iterator();
					try
					{
						while (boundsIterator.hasNext())
						{
							Iterator tileIterator = ((ObjectStack)bounds.get((String)boundsIterator.next())).iterator();
							try
							{
								while (tileIterator.hasNext())
								{
									tileEntries.addItem((TileEntry)tileIterator.next());
								}
							}
							finally
							{
								if (TypeHelper.isInstanceOf(tileIterator, Disposable.class)) ((Disposable)tileIterator).dispose();
							}
						}
					}
					finally
					{
						if (TypeHelper.isInstanceOf(boundsIterator, Disposable.class)) ((Disposable)boundsIterator).dispose();
					}

					TileEntry[] tiles = TypeHelper.cast(tileEntries.toArray(TypeHelper.typeOf(TileEntry.class)), TileEntry[].class);

					// Header: a zero field, then the record count, matching the two fields parse
					// reads.
					writer.writeUnsignedShort(0);
					writer.writeUnsignedShort(tiles.length & 0xFFFF);

					// Running total of subtable bytes already placed, used to compute each
					// record's offset.
					int length = 0;
					for (int i = 0; i < tiles.length; i++)
					{
						// Each subtable must be serialized before its offset is written, since the
						// next offset depends on this entry's size.
						tiles[i].encodeData();
						writer.writeUnsignedShort(tiles[i].platformId);
						writer.writeUnsignedShort(tiles[i].encodingId);
						// The offset counts the 4-byte header, one 8-byte record per entry and the
						// bytes of earlier subtables: sizes 100, 200 and 50 give offsets 28, 128
						// and 328.
						writer.writeUInt32(4 + tiles.length * 8 + length & 0xFFFFFFFFL);
						length += tiles[i].size;
					}

					// Subtable bytes follow the records in the same order; each data array must be
					// exactly its size for the offsets above to hold.
					for (int i = 0; i < tiles.length; i++) writer.writeBytes(tiles[i].data);

					finishData(writer, stream, directory, offsets, lengths);
				}
				finally
				{
					if (writer!=null) writer.dispose();
				}
			}
			finally
			{
				if (stream!=null) stream.dispose();
			}
		}
		else
		{
			super.readData(directory, offsets, lengths);
		}
	}

	/**
	 * Instantiates a new tile index.
	 *
	 * @param parent the parent
	 * @param itemIndex the item index
	 * @param offset the offset
	 * @param length the length
	 */
	public TileIndex(PathNode parent, long itemIndex, long offset, long length)
	{
		super(parent, itemIndex, offset, length);
	}

	/**
	 * Builds the lookup key for a platform and encoding.
	 *
	 * @param platformId the platform id
	 * @param encodingId the encoding id
	 * @return the string
	 */
	private String getKey(int platformId, int encodingId)
	{
		return Strings.format(keyFormat, new Object[] { platformId, encodingId });
	}

	/**
	 * Instantiates a new tile index.
	 *
	 * @param tables the tables
	 * @param font the font
	 */
	public TileIndex(FontTableSet tables, TtfFontBuilder font)
	{
		// A built table starts with the pairs (0,3), (1,0) and (3,1), all with type 4, the same
		// pairs that updateTiles feeds.
		super(tables, font);
		addTile(0, 3, 4);
		addTile(1, 0, 4);
		addTile(3, 1, 4);
	}

	/**
	 * Adds the tile.
	 *
	 * @param platformId the platform id
	 * @param encodingId the encoding id
	 * @param tileType the tile type
	 */
	public final void addTile(int platformId, int encodingId, int tileType)
	{
		// Both ids are cut to 16 bits before keying, so values above 65535 collapse onto a lower
		// key.
		TileEntry tile = new TileEntry(platformId & 0xFFFF, encodingId & 0xFFFF, tileType, this);
		String loc = getKey(platformId & 0xFFFF, encodingId & 0xFFFF);
		if (!entries.containsKey(loc)) entries.add(loc, new ObjectStack());
		((ObjectStack)entries.get(loc)).addItem(tile);
	}

	/**
	 * The Class TileEntry.
	 */
	private static class TileEntry extends Position2
	{
		/**
		 * The tile type.
		 */
		public int tileType;
		/**
		 * The data.
		 */
		public byte[] data;
		/**
		 * The size.
		 */
		public long size;
		/**
		 * The subtable.
		 */
		public CMapSubtable subtable;

		/**
		 * Encode data.
		 */
		public final void encodeData()
		{
			// One-element arrays let serialize replace both the buffer and its length, which are
			// then copied back into the entry.
			byte[][] tempVar = new byte[][] { data };
			long[] tempVar2 = new long[] { size };
			subtable.serialize(tempVar, tempVar2);
			data = tempVar[0];
			size = tempVar2[0];
		}

		/**
		 * Instantiates a new tile entry.
		 *
		 * @param platformId the platform id
		 * @param encodingId the encoding id
		 * @param tileType the tile type
		 * @param table the table
		 */
		public TileEntry(int platformId, int encodingId, int tileType, TileIndex table)
		{
			super(platformId, encodingId);
			this.tileType = tileType;
			// Every entry starts with a DictionaryMappingSubtable whatever its type; parse
			// overwrites it with the subtable matching the stored format.
			subtable = new DictionaryMappingSubtable(platformId, encodingId, table);
		}
	}

	/**
	 * The Class Position2.
	 */
	public static abstract class Position2
	{
		/**
		 * The platform id.
		 */
		public int platformId;
		/**
		 * The encoding id.
		 */
		public int encodingId;

		/**
		 * Instantiates a new position2.
		 *
		 * @param platformId the platform id
		 * @param encodingId the encoding id
		 */
		public Position2(int platformId, int encodingId)
		{
			this.platformId = platformId;
			this.encodingId = encodingId;
		}
	}
}
