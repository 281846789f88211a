/*
 * Keeps subtables grouped under a key built from two 16-bit ids, each group a list of Entry
 * records whose operation is a NameEntry. One constructor seeds three default pairs with a
 * CmapFormat4 each, and the other starts empty for readEntries to fill from a directory of id
 * pairs and offsets. getEntries and findFirst call ensureLoaded before reading the map.
 * adjustEntries pushes a range into the default-pair entries. writeTo reserializes every entry
 * when isNewTable is true and otherwise defers to the base class.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;

import java.util.Iterator;

public class GlyphTable extends TableBase3
{
    private String formatPattern = "{0}_{1}";
    /**
     * One key may hold several entries; additions append rather than replace, so duplicate pairs
     * are kept and all of them get written.
     */
    private Dictionary2<String, ItemList<Entry>> entriesByKey = new Dictionary2<String, ItemList<Entry>>();
    /**
     * Set by the first findFirst call that finds a candidate; readEntries and adjustEntries leave
     * it untouched, so later calls return the same object.
     */
    private NameEntry cachedFirst = null;

    public GlyphTable(FontTables tables, TrueTypeFont font)
    {
        super(tables, font);
        // These are the same three pairs adjustEntries matches, so right after this constructor
        // all three default entries accept setRange.
        addEntry(0, 3, 4);
        addEntry(1, 0, 4);
        addEntry(3, 1, 4);
    }

    public final void addEntry(int phase, int slot, int kind)
    {
        // Ids are masked to 16 bits before both the Entry and its key are built, so -1 is stored
        // and keyed as 65535.
        Entry entry = new Entry(phase & 0xffff, slot & 0xffff, kind, this);
        String key = formatKey(phase & 0xffff, slot & 0xffff);
        if (!entriesByKey.containsKey(key))
        {
            entriesByKey.set_Item(key, new ItemList<Entry>());
        }
        entriesByKey.get_Item(key).addItem(entry);
    }

    public GlyphTable(GlyphNode node, long offset, long length, long limit)
    {
        // The map starts empty here; readEntries or addEntry fill it.
        super(node, offset, length, limit);
    }

    public final NameEntry[] getEntries(int platformId, int encodingId)
    {
        // The key is built from the raw arguments without the 16-bit mask addEntry applies, so ids
        // must already be in 0..65535 to match; a missing key yields an empty array, not null.
        ensureLoaded();
        String key = formatKey(platformId, encodingId);
        if (!entriesByKey.containsKey(key)) return new NameEntry[0];
        Entry[] items = entriesByKey.get_Item(key).toArray(new Entry[0]);
        ItemList<NameEntry> result = new ItemList<NameEntry>();
        for (Entry entry : items) result.addItem(entry.operation);
        return result.toArray(new NameEntry[0]);
    }

    public final NameEntry findFirst()
    {
        ensureLoaded();
        if (cachedFirst != null) return cachedFirst;

        // Ranks candidates by list position: preferred entries are inserted at index 0 and others
        // appended, so among preferred ones the latest seen wins. Platforms other than 0, 2 and 3,
        // and platform 3 encodings other than 0, 1, 4 and 10, are ignored. Platform 3 with
        // encoding 0 or 10 ends both loops at once.
        ItemList<NameEntry> result = new ItemList<NameEntry>();
        boolean done = false;
        Iterator keys = entriesByKey.getKeys().getKeyIterator();
        try
        {
            while (keys.hasNext())
            {
                String key = (String) keys.next();
                Iterator entries = entriesByKey.get_Item(key).getItemIterator();
                try
                {
                    while (entries.hasNext())
                    {
                        NameEntry nameEntry = ((Entry) entries.next()).operation;
                        // Example: if iteration yields (3,1), (0,4), (3,10) in that order, the
                        // list goes [3_1], then [0_4, 3_1], then [3_10, 0_4, 3_1] and scanning
                        // stops, so (3,10) is cached.
                        switch (nameEntry.getPlatformId())
                        {
                            case 0:
                                switch(nameEntry.getEncodingId())
                                {
                                    case 4:
                                        result.insertItem(0, nameEntry);
                                        break;
                                    default:
                                        result.addItem(nameEntry);
                                        break;
                                }
                                break;
                            case 3:
                                if ((nameEntry.getEncodingId() & 0xffff) == 0)
                                {
                                    result.insertItem(0, nameEntry);
                                    done = true;
                                }
                                else if ((nameEntry.getEncodingId() & 0xffff) == 1)
                                {
                                    result.addItem(nameEntry);
                                }
                                else if ((nameEntry.getEncodingId() & 0xffff) == 10)
                                {
                                    result.insertItem(0, nameEntry);
                                    done = true;
                                }
                                else if ((nameEntry.getEncodingId() & 0xffff) == 4)
                                {
                                    result.addItem(nameEntry);
                                }
                                break;
                            case 2:
                                result.addItem(nameEntry);
                                break;
                        }
                        if (done) break;
                    }
                }
                finally
                {
                    if (TypeUtil.isAssignable(entries, Disposable.class))
                    {
                        ((Disposable) entries).dispose();
                    }
                }
                if (done) break;
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(keys, Disposable.class))
            {
                ((Disposable) keys).dispose();
            }
        }
        // With no candidate the cache stays null, null is returned, and the whole scan repeats on
        // the next call.
        if (result.size() > 0)
        {
            cachedFirst = result.get_Item(0);
        }
        return cachedFirst;
    }

    @Override
    public void readHeader(FontStreamReader s)
    {
        super.readHeader(s);
    }

    @Override
    public void readEntries(FontStreamReader s)
    {
        super.readEntries(s);
        if (!isNewTable())
        {
            // Directory layout as read: a 16-bit value that is skipped, a 16-bit record count,
            // then per record two 16-bit ids and a 32-bit offset relative to the table start.
            s.seek((long) getTableOffset() & 0xffffffffL);
            s.readUnsignedShort();// skipped
            int count = s.readUnsignedShort();
            for (int i = 0; i < (count & 0xffff); i++)
            {
                int platformId = s.readUnsignedShort();
                int encodingId = s.readUnsignedShort();
                long offset = s.readUInt32();
                // The directory position is saved because parse moves the stream into the
                // subtable; seeking back after each record keeps the next directory read aligned,
                // even when the format is unrecognised.
                long position = s.getPosition();
                // Both parts are masked to unsigned 32 bits and the sum is masked again, so it
                // wraps modulo 2^32 instead of turning negative.
                s.seek(((long) getTableOffset() & 0xffffffffL) + (offset & 0xffffffffL) & 0xffffffffL);
                int format = s.readUnsignedShort();
                // Formats above 6 carry one more 16-bit field after the format number; it is read
                // and dropped so parse begins after it.
                if ((format & 0xffff) > 6) s.readUnsignedShort();// skipped
                NameEntry nameEntry = null;
                // Formats 0, 2, 4, 6, 8, 10 and 12 each map to their own NameEntry type; any other
                // format leaves nameEntry null and the record is dropped.
                switch (format)
                {
                    case 0:
                        nameEntry = new ByteMapTable(platformId, encodingId, this);
                        break;
                    case 2:
                        nameEntry = new Format4CharMap(platformId, encodingId, this);
                        break;
                    case 4:
                        nameEntry = new CmapFormat4(platformId, encodingId, this);
                        break;
                    case 6:
                        nameEntry = new ClassDefFormat1(platformId, encodingId, this);
                        break;
                    case 8:
                        nameEntry = new SegmentedCharMap(platformId, encodingId, this);
                        break;
                    case 10:
                        nameEntry = new CmapFormat(platformId, encodingId, this);
                        break;
                    case 12:
                        nameEntry = new ClassDefFormat2(platformId, encodingId, this);
                        break;
                }
                if (nameEntry != null)
                {
                    nameEntry.parse(s);
                    // The Entry constructor builds a default CmapFormat4, which is replaced at
                    // once by the parsed subtable; kind records the masked format number.
                    Entry tableEntry = new Entry(platformId, encodingId, format & 0xffff, this);
                    tableEntry.operation = nameEntry;
                    String key = formatKey(platformId, encodingId);
                    if (!entriesByKey.containsKey(key))
                    {
                        entriesByKey.set_Item(key, new ItemList<Entry>());
                    }
                    entriesByKey.get_Item(key).addItem(tableEntry);
                }
                s.seek(position);
            }
        }
    }

    public final void adjustEntries(int start, int end)
    {
        Iterator keys = entriesByKey.getKeys().getKeyIterator();
        try
        {
            while (keys.hasNext())
            {
                String key = (String) keys.next();
                Iterator entries = entriesByKey.get_Item(key).getItemIterator();
                try
                {
                    while (entries.hasNext())
                    {
                        Entry entry = (Entry) entries.next();
                        // Only entries keyed (0,3), (1,0) or (3,1) receive the range; entries
                        // parsed under any other pair are left as they are.
                        if ((entry.phase & 0xffff) == 0 && (entry.slot & 0xffff) == 3
                                || (entry.phase & 0xffff) == 1 && (entry.slot & 0xffff) == 0
                                || (entry.phase & 0xffff) == 3 && (entry.slot & 0xffff) == 1)
                        {
                            entry.operation.setRange(start, end);
                        }
                    }
                }
                finally
                {
                    if (TypeUtil.isAssignable(entries, Disposable.class))
                    {
                        ((Disposable) entries).dispose();
                    }
                }
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(keys, Disposable.class))
            {
                ((Disposable) keys).dispose();
            }
        }
    }

    @Override
    public void writeTo(byte[][] data, long[] offsets, long[] sizes)
    {
        // Rebuilds the table bytes from the map; a table read from a stream is delegated to the
        // base implementation instead.
        if (isNewTable())
        {
            BufferStream stream = new BufferStream();
            try
            {
                BinaryWriter writer = new BinaryWriter(stream, true);
                try
                {
                    ItemList<Entry> collected = new ItemList<Entry>();
                    // Groups are copied into a SortedDictionary2 so records come out in its key
                    // order rather than entriesByKey's iteration order; entries within a group
                    // keep insertion order.
                    SortedDictionary2<String, ItemList<Entry>> sorted =
                            new SortedDictionary2<String, ItemList<Entry>>();
                    Iterator keys = entriesByKey.getKeys().getKeyIterator();
                    try
                    {
                        while (keys.hasNext())
                        {
                            String key = (String) keys.next();
                            ItemList<Entry> group = new ItemList<Entry>();
                            sorted.addItem(key, group);
                            Iterator entryIt = entriesByKey.get_Item(key).getItemIterator();
                            try
                            {
                                while (entryIt.hasNext())
                                {
                                    group.addItem((Entry) entryIt.next());
                                }
                            }
                            finally
                            {
                                if (TypeUtil.isAssignable(entryIt, Disposable.class))
                                {
                                    ((Disposable) entryIt).dispose();
                                }
                            }
                        }
                    }
                    finally
                    {
                        if (TypeUtil.isAssignable(keys, Disposable.class))
                        {
                            ((Disposable) keys).dispose();
                        }
                    }
                    Iterator keyIt = sorted.getSortedKeys().getIterator();
                    try
                    {
                        while (keyIt.hasNext())
                        {
                            ItemList<Entry> group =
                                    (ItemList<Entry>) sorted.get_Item((String) keyIt.next());
                            for (Entry grouped : group.toArray(new Entry[0]))
                            {
                                collected.addItem(grouped);
                            }
                        }
                    }
                    finally
                    {
                        if (TypeUtil.isAssignable(keyIt, Disposable.class))
                        {
                            ((Disposable) keyIt).dispose();
                        }
                    }
                    Entry[] items = collected.toArray(new Entry[0]);
                    // Header: a 16-bit zero and the record count; each record after it takes 8
                    // bytes, two 16-bit ids and a 32-bit offset.
                    writer.writeUInt16(0);
                    writer.writeUInt16(items.length & 0xffff); // count
                    int dataOffset = 0;
                    for (int i = 0; i < items.length; i++)
                    {
                        // decodePayload must run before the offset is written, since it fills the
                        // payloadLength that the running sum adds.
                        items[i].decodePayload();
                        writer.writeUInt16(items[i].phase);
                        writer.writeUInt16(items[i].slot);
                        // Offsets count from the table start past the 4-byte header and all
                        // records. Example: two entries with payload lengths 20 and 30 get 4+16+0
                        // = 20 and 4+16+20 = 40.
                        writer.writeUInt32((long) (4 + items.length * 8 + dataOffset) & 0xffffffffL);// offset
                        dataOffset += (int) items[i].payloadLength;
                    }
                    for (int i = 0; i < items.length; i++)
                    {
                        // Payloads follow in record order with nothing between them, so each
                        // payload's byte count must equal its payloadLength for the offsets to
                        // land.
                        writer.writeBytes(items[i].payload);
                    }
                    writeTable(writer, stream, data, offsets, sizes);
                }
                finally
                {
                    if (writer != null) writer.dispose();
                }
            }
            finally
            {
                if (stream != null) stream.dispose();
            }
        }
        else
        {
            super.writeTo(data, offsets, sizes);
        }
    }

    /**
     * Every group key comes from here, so insertion and lookup agree as long as ids are passed in
     * the same form.
     */
    private String formatKey(int platformId, int encodingId)
    {
        return StringUtil.format(formatPattern, platformId, encodingId);
    }

    /**
     * One subtable record: the two ids, a kind number, serialized bytes with their length, and the
     * NameEntry that produces them.
     */
    private static class Entry
    {
        public int phase;
        public int slot;
        public int kind;
        public byte[] payload;
        public long payloadLength;
        public NameEntry operation;

        public Entry(int phase, int slot, int kind, GlyphTable table)
        {
            this.phase = phase;
            this.slot = slot;
            this.kind = kind;
            this.operation = new CmapFormat4(phase, slot, table);
        }

        public final void decodePayload()
        {
            // Single-element arrays act as out parameters: fetchData may replace the buffer and
            // the length, and both are read back into the fields.
            byte[][] payloads = new byte[][]{this.payload};
            long[] lengths = new long[]{this.payloadLength};
            this.operation.fetchData(payloads, lengths);
            this.payload = payloads[0];
            this.payloadLength = lengths[0];
        }
    }
}
