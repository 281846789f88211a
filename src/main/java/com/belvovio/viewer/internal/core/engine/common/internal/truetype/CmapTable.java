/*
 * Holds a font's character-to-glyph map as subtables grouped under a "platform_encoding" string
 * key, each wrapped in a FontTableListener record. The map is filled either by readData, which
 * walks the encoding records in the font data, or, for a new font, by three default format-4
 * records. Lookups call load first and then read the shared records map; getPreferredSubtable
 * caches its pick in preferred. Once the table is standalone, readData skips parsing and
 * readPaddedData rebuilds the whole table from the records, which is how removeSubtable makes a
 * removal take effect.
 */
package com.belvovio.viewer.internal.core.engine.common.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.engine.common.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.engine.common.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.core.engine.common.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.core.engine.common.system.collections.generic.SortedDictionary;
import com.belvovio.viewer.internal.core.engine.common.system.io.MemoryStream;

/// <summary>
/// This class represents a TTF character-glyph map table.
/// </summary>
public class CmapTable extends FontTableEntry
{
    /**
     * Table open type tag
     */
    static final String TABLE_TAG = "cmap";

    /**
     * Table name by default.
     */
    static final String DEFAULT_INDEX = "cmap";

    /**
     * Cmap records grouped by platform-encoding key.
     */
    private Dictionary<String, ObjectList<FontTableListener>> records = new Dictionary<String, ObjectList<FontTableListener>>();

    /// <summary>
    /// Gets the tag name of the table.
    /// </summary>
    public static String getTableTag()
    {
        return TABLE_TAG;
    }

    /**
     * Initializes a new instance of the CmapTable class.
     */
    CmapTable(OpenTypeFont source, FontDictionary parent)
    {
        // The three default pairs (0,3), (1,0) and (3,1) are exactly the ones
        // forEachUnicodeSubtable selects, so addMapping reaches each of these new SegmentCmap
        // subtables.
        super(source, parent);

        // Add the supported formats by default.
        addRecord(0, 3, 4);
        addRecord(1, 0, 4);
        addRecord(3, 1, 4);
    }

    /**
     * Several records may share one key: a second call with the same platform and encoding appends
     * another record to the existing list instead of replacing it.
     */
    void addRecord(int platformId, int encodingId, int format)
    {
        FontTableListener record = new FontTableListener(platformId, encodingId, format, this);
        String key = formatKey(platformId, encodingId);
        if (!records.containsKey(key))
        {
            records.set_Item(key, new ObjectList<FontTableListener>());
        }

        ObjectList<FontTableListener> list = records.get_Item(key);
        list.addItem(record);
    }

    /**
     * Initializes a new instance of the CmapTable class.
     */
    CmapTable(FontTableSource source, long offset, long length, long checksum)
    {
        super(source, offset, length, checksum);
    }

    /**
     * Pairs a record's identifiers with its subtable and, once prepare has run, with the
     * subtable's serialized bytes and their length, which readPaddedData writes out.
     */
    static class FontTableListener extends CmapRecord
    {
        public long length;
        public byte[] data;
        public CmapSubtable subtable;

        public FontTableListener(int platformId, int encodingId, int format, CmapTable record)
        {
            super(platformId, encodingId, format);

            // Every new record starts with a SegmentCmap; readData replaces it with the parsed
            // subtable through setSubtable.
            this.subtable = new SegmentCmap(platformId, encodingId, record);
        }

        public void prepare()
        {
            // Only a SegmentCmap is given this record as its listener before serializing.
            if (subtable instanceof SegmentCmap)
            {
                subtable.setListener(this);
            }

            // serialize returns its results through one-element arrays used as output parameters;
            // copying them back leaves data and length holding the serialized subtable.
            byte[][] aData = new byte[][] { this.data };
            long[] aLength = new long[] { this.length };
            subtable.serialize(aData, aLength);
            this.data = aData[0];
            this.length = aLength[0];
        }

        public void setSubtable(CmapSubtable value)
        {
            this.subtable = value;
        }
    }

    public abstract static class CmapRecord
    {
        private int platformId;
        private int encodingId;
        private int format;

        CmapRecord(int platformId, int encodingId, int format)
        {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
        }

        public int getPlatformId()
        {
            return this.platformId;
        }

        public int getEncodingId()
        {
            return this.encodingId;
        }

        public int getFormat()
        {
            return this.format;
        }
    }

    /**
     * Gets the cmap subtables by platform id and encoding id.
     *
     * @param platformId Platform identifier.
     * @param encodingId Encoding identifier.
     * @return Array of the cmap subtables.
     */
    public CmapSubtable[] getSubtables(int platformId, int encodingId)
    {
        this.load();

        String key = formatKey(platformId, encodingId);
        // An unknown platform and encoding pair gives an empty array, never null.
        if (!records.containsKey(key))
        {
            return new CmapSubtable[0];
        }
        FontTableListener[] listeners = records.get_Item(key).toArray(new FontTableListener[0]);
        ObjectList<CmapSubtable> list = new ObjectList<CmapSubtable>();
        for (FontTableListener l : listeners)
        {
            list.addItem(l.subtable);
        }

        return list.toArray(new CmapSubtable[0]);
    }

    private CmapSubtable preferred = null;

    /**
     * Gets the preferred cmap subtable of this font.
     *
     * @return Cmap subtable.
     */
    public CmapSubtable getPreferredSubtable()
    {
        this.load();

        // Only a non-null choice is cached, so a font with no usable subtable repeats the scan on
        // every call.
        if (this.preferred != null)
        {
            return preferred;
        }

        // Subtables are ranked by position in this list: favoured ones are inserted at the front,
        // others appended, and the Macintosh (1) and custom (4) platforms are skipped. Example:
        // keys visited as 0_3, 3_1, 3_10 give [0_3], then [0_3, 3_1], then [3_10, 0_3, 3_1] and a
        // stop, so 3_10 is chosen.
        ObjectList<CmapSubtable> list = new ObjectList<CmapSubtable>();
        boolean isPreferable = false;

        for (String key : records.getKeys())
        {
            for (FontTableListener assoc : records.get_Item(key))
            {
                CmapSubtable item = assoc.subtable;
                switch (item.getPlatformId())
                {
                    case 0:
                        // Unicode
                        switch (item.getEncodingId())
                        {
                            // A front insertion here does not stop the scan, so a later front
                            // insertion pushes this subtable back.
                            case 4:
                                // Unicode full repertoire
                                // most preferable
                                list.insertItem(0, item);
                                break;

                            default:
                                list.addItem(item);
                                break;
                        }

                        break;
                    case 1:
                        // Macintosh
                        break;
                    case 2:
                        // ISO [deprecated]
                        list.addItem(item);
                        break;
                    case 3:
                        // Microsoft encoding
                        if ((item.getEncodingId() & 0xffff) == 0)
                        {
                            // symbol
                            list.insertItem(0, item);
                            // Setting isPreferable ends both loops after this item, so whichever
                            // of a symbol (3,0) or full-repertoire (3,10) subtable is met first
                            // wins.
                            isPreferable = true;
                        }
                        else if ((item.getEncodingId() & 0xffff) == 1)
                        {
                            // Unicode BMP-UCS-2
                            list.addItem(item);
                        }
                        else if ((item.getEncodingId() & 0xffff) == 10)
                        {
                            // Unicode full repertoire
                            // most preferable
                            list.insertItem(0, item);
                            isPreferable = true;
                        }
                        else if ((item.getEncodingId() & 0xffff) == 4)
                        {
                            // Unicode UCS-4
                            list.addItem(item);
                        }

                        break;
                    case 4:
                        // Custom
                        break;
                }

                if (isPreferable)
                {
                    break;
                }
            }

            if (isPreferable)
            {
                break;
            }
        }

        // When nothing qualified, preferred stays null and null is returned.
        if (list.size() > 0)
        {
            this.preferred = list.get_Item(0);
        }

        return this.preferred;
    }

    /**
     * Only the three Unicode-capable pairs receive the new mapping, while removeMapping below
     * clears the code from every subtable.
     */
    void addMapping(final long unicode, final long glyphIndex)
    {
        this.forEachUnicodeSubtable(new CmapAction()
        {
            @Override
            public void apply(CmapSubtable subtable)
            {
                subtable.addMapping(unicode, glyphIndex);
            }
        });
    }

    void removeMapping(final long unicode)
    {
        this.forEachSubtable(new CmapAction()
        {
            @Override
            public void apply(CmapSubtable subtable)
            {
                subtable.removeMapping(unicode);
            }
        });
    }

    /**
     * Reads the table content.
     *
     * @param reader Fast binary reader.
     */
    @Override
    void readContent(BinaryReader reader)
    {
        super.readContent(reader);
    }

    @Override
    void readData(BinaryReader reader)
    {
        super.readData(reader);

        // bypass reading details for standalone tables
        if (this.isStandalone())
        {
            // Standalone tables are written from records by readPaddedData, so the font's stored
            // bytes are not parsed again.
            return;
        }

        // Table offsets are unsigned 32-bit values, hence the mask before seeking.
        reader.seek(this.getOffset() & 0xffffffffL);

        reader.readUInt16(); // version
        // Each of the nTables encoding records is 8 bytes: platform id, encoding id and a 32-bit
        // subtable offset counted from the start of this table.
        int nTables = reader.readUInt16() & 0xffff;

        for (int i = 0; i < (nTables & 0xffff); ++i)
        {
            int platformId = reader.readUInt16() & 0xffff;
            int encodingId = reader.readUInt16() & 0xffff;
            long offset = reader.readUInt32() & 0xffffffffL;
            // The reader jumps to the subtable and back, so the position just after this encoding
            // record is saved for the end of the pass.
            long pos = reader.getPosition();
            reader.seek((this.getOffset() & 0xffffffffL) + (offset & 0xffffffffL));

            int format = reader.readUInt16() & 0xffff;
            // Formats above 6 have an additional 16-bit field after the format
            if ((format & 0xffff) > 6)
            {
                reader.readUInt16();
            }

            CmapSubtable subtable = null;
            // Formats not listed here, such as 13 or 14, leave subtable null and add no record.
            switch (format)
            {
                case 0:
                {
                    subtable = new ByteEncodingCmap(platformId, encodingId, this);
                    break;
                }
                case 2:
                {
                    subtable = new HighByteCmap(platformId, encodingId, this);
                    break;
                }
                case 4:
                {
                    subtable = new SegmentCmap(platformId, encodingId, this);
                    break;
                }
                case 6:
                {
                    subtable = new TrimmedCmap(platformId, encodingId, this);
                    break;
                }
                case 8:
                {
                    subtable = new ByteArrayGroupCmap(platformId, encodingId, this);
                    break;
                }
                case 10:
                {
                    subtable = new TrimmedLargeCmap(platformId, encodingId, this);
                    break;
                }
                case 12:
                {
                    subtable = new GroupMapCmap(platformId, encodingId, this);
                    break;
                }
            }

            if (subtable != null)
            {
                subtable.read(reader);
                // The record keeps the format read from the subtable itself and is appended to any
                // records already under the same key.
                FontTableListener assoc = new FontTableListener(platformId, encodingId, format & 0xffff, this);
                assoc.setSubtable(subtable);
                String key = formatKey(platformId, encodingId);
                if (!records.containsKey(key))
                {
                    records.set_Item(key, new ObjectList<FontTableListener>());
                }

                ObjectList<FontTableListener> list = records.get_Item(key);
                list.addItem(assoc);
            }

            // Restores the saved position so the next encoding record is read where this one
            // ended.
            reader.seek(pos);
        }
    }

    @Override
    void readPaddedData(byte[][] tables, long[] offsets, long[] lengths)
    {
        // special build for standalone tables
        if (this.isStandalone())
        {
            MemoryStream mem = new MemoryStream();
            try
            {
                BigEndianWriter output = new BigEndianWriter(mem, true);
                try
                {
                    ObjectList<FontTableListener> list = new ObjectList<FontTableListener>();

                    // Records are gathered in key order through a SortedDictionary, so the rebuilt
                    // table's record order follows the keys rather than the dictionary's iteration
                    // order.
                    SortedDictionary<String, ObjectList<FontTableListener>> lookup =
                            new SortedDictionary<String, ObjectList<FontTableListener>>();
                    for (String key : records.getKeys())
                    {
                        lookup.addItem(key, records.get_Item(key));
                    }

                    for (String id : lookup.getKeys())
                    {
                        for (FontTableListener record : lookup.get_Item(id))
                        {
                            list.addItem(record);
                        }
                    }

                    FontTableListener[] lists = list.toArray(new FontTableListener[0]);
                    output.writeUShort(0); // version
                    output.writeUShort(lists.length); // number of records
                    // Subtable offsets count from the table start: 4 header bytes plus 8 per
                    // encoding record, then the lengths of earlier subtables. With three records
                    // of lengths 100, 200 and 50, the offsets are 28, 128 and 328.
                    int fullOffset = 0;
                    for (int i = 0; i < lists.length; i++)
                    {
                        // prepare must run before length is added, because it is what fills length
                        // and data.
                        lists[i].prepare();
                        output.writeUShort(lists[i].getPlatformId());
                        output.writeUShort(lists[i].getEncodingId());
                        output.writeUInt32(4 + lists.length * 8 + fullOffset);

                        fullOffset += lists[i].length;
                    }
                    // Subtable bytes are written in the same order as the records, so each lands
                    // at the offset written for it above.
                    for (int i = 0; i < lists.length; i++)
                    {
                        output.writeBytes(lists[i].data);
                    }

                    // completeRead gets the writer and stream holding the rebuilt table; both are
                    // disposed afterwards in the finally blocks.
                    this.completeRead(output, mem, tables, offsets, lengths);
                }
                finally
                {
                    if (output != null)
                        output.dispose();
                }
            }
            finally
            {
                if (mem != null)
                    mem.dispose();
            }
        }
        else
        {
            super.readPaddedData(tables, offsets, lengths);
        }
    }

    private String keyFormat = "{0}_{1}";

    /**
     * Builds the records key: platform 3 with encoding 1 gives "3_1".
     */
    private String formatKey(int platformId, int encodingId)
    {
        return StringHelper.format(keyFormat, new Object[] { Integer.valueOf(platformId), Integer.valueOf(encodingId) });
    }

    boolean removeSubtable(int platformId, int encodingId)
    {
        String key = formatKey(platformId, encodingId);
        if (!records.containsKey(key))
        {
            return false;
        }

        // Removes every record stored under the key, not just one.
        records.removeItemByKey(key);

        // Clears the cached preference when it came from the removed pair, so getPreferredSubtable
        // chooses again.
        if (this.preferred != null)
        {
            if (this.preferred.getPlatformId() == platformId &&
                    this.preferred.getEncodingId() == encodingId)
            {
                this.preferred = null;
            }
        }

        this.setStandalone(true); // requires a complete rebuild
        return true;
    }


    /**
     * Gets the cmap records of this font.
     *
     * @return Records of CMAP table.
     */
    public CmapRecord[] getRecords()
    {
        // Flattens the record lists of all keys into one array; each element is a
        // FontTableListener.
        this.load();

        ObjectList<CmapRecord> list = new ObjectList<CmapRecord>();
        for (String key : records.getKeys())
        {
            for (FontTableListener listener : records.get_Item(key))
            {
                list.addItem(listener);
            }
        }

        return list.toArray(new CmapRecord[0]);
    }

    private void forEachUnicodeSubtable(CmapAction action)
    {
        for (String key : records.getKeys())
        {
            for (FontTableListener record : records.get_Item(key))
            {
                if ((record.getPlatformId() == 0 && record.getEncodingId() == 3) ||   // Unicode 2.0 and higher semantics
                        (record.getPlatformId() == 1 && record.getEncodingId() == 0) ||   // Mac Roman (8-bit, deprecated)
                        (record.getPlatformId() == 3 && record.getEncodingId() == 1))   // Microsoft Unicode
                {
                    action.apply(record.subtable);
                }
            }
        }
    }

    private void forEachSubtable(CmapAction action)
    {
        for (String key : records.getKeys())
        {
            for (FontTableListener record : records.get_Item(key))
            {
                action.apply(record.subtable);
            }
        }
    }

    /**
     * Wraps one operation on a subtable. The forEach methods call apply directly, while queue runs
     * apply on a given table through TaskRunner.begin and await completes that handle through
     * TaskRunner.end.
     */
    private abstract static class CmapAction extends Delegate
    {
        public abstract void apply(CmapSubtable subtable);

        public final TaskHandle queue(final CmapSubtable table, AsyncCallback callback, Object state)
        {
            return TaskRunner.begin(new TaskAction(this, callback, state)
            {
                @Override
                public void execute()
                {
                    CmapAction.this.apply(table);
                }
            });
        }

        public final void await(TaskHandle handle)
        {
            TaskRunner.end(this, handle);
        }
    }
}
