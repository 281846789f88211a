/*
 * Keeps the records of a font 'name' table, where each record pairs platform, encoding, language
 * and name ids with a text string. Each record is held twice: once in a RecordSet sorted by the
 * four ids, which write serializes, and once in recordMap, grouped by name id for getName and
 * getNames. read decodes the records from the font stream, and setName replaces them and notifies
 * a listener. When the table is streamed, write adds a fixed set of names and emits a new table;
 * otherwise it defers to TableBase3.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.DelegateAction;
import com.belvovio.viewer.internal.arrays2.DelegateArgument;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Int16;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

import java.util.Comparator;
import java.util.Iterator;

/**
 * Font name table records, keyed by platform, encoding, language and name id.
 */
public class SparklineGroupCollection extends TableBase3
{
    /**
     * Forwards each call to every action in the list's items, in iteration order.
     */
    public final DelegateList<DelegateAction> notifier =  new DelegateList<DelegateAction>()
    {
        {
            listener = new DelegateAction()
            {
                @Override
                public void process(Object value, DelegateArgument e)
                {
                    for (DelegateAction action : items)
                    {
                        action.process(value, e);
                    }
                }
            };
        }
    };
    private DelegateAction listener;


    public SparklineGroupCollection(Countable normal, TrueTypeFont hhea)
    {
        super(normal, hhea);
        // Only this constructor creates the record set; with the other constructor the set is
        // first created by read.
        records = new RecordSet();
        recordMap = new Dictionary2<Integer, ItemList<NameRecord>>();
    }

    public SparklineGroupCollection(GlyphNode normal, long scale, long pclDefaultLeftcursorX, long dup)
    {
        super(normal, scale, pclDefaultLeftcursorX, dup);
        recordMap = new Dictionary2<Integer, ItemList<NameRecord>>();
    }

    private RecordSet records;
    private Dictionary2<Integer, ItemList<NameRecord>> recordMap;

    /// <summary>
    /// Reads the data.
    /// </summary>
    /// <param name="reader">Reader.</param>
    @Override
    public void read(FontStreamReader reader)
    {
        // The header holds the format, the record count, and the offset of the string storage from
        // the table start.
        reader.seek(getOffset() & 0xffffffffL);
        reader.readUnsignedShort(); // format, not used
        int count = reader.readUnsignedShort();
        // The record set is rebuilt on each read, while recordMap keeps its lists and is updated
        // through addRecord.
        records = new RecordSet();
        int stringOffset = reader.readUnsignedShort();
        for (int i = 0; i < (count & 0xffff); i++)
        {
            NameRecord rec = new NameRecord();
            rec.platformId = reader.readUnsignedShort();
            rec.encodingId = reader.readUnsignedShort();
            rec.languageId = reader.readUnsignedShort();
            rec.nameId = reader.readUnsignedShort();
            int length = reader.readUnsignedShort() & 0xffff;
            int offset = reader.readUnsignedShort() & 0xffff;
            // Platform 0 reads UTF-16BE. Platform 1 reads Big5 for encoding 2 and ISO-8859-1
            // otherwise. Platform 3 reads Big5 for encoding 4 and UTF-16BE otherwise. Platform 2
            // maps encodings 0, 1 and 2 to US-ASCII, UCS-2 and ISO-8859-1, and keeps ISO-8859-1
            // for others.
            String encoding = "ISO-8859-1";
            if ((rec.platformId & 0xffff) == 0)
            {
                encoding = "utf-16be";
            }
            else if ((rec.platformId & 0xffff) == 1)
            {
                if ((rec.encodingId & 0xffff) == 2)
                {
                    encoding = "big5";
                }
            }
            else if ((rec.platformId & 0xffff) == 3)
            {
                if ((rec.encodingId & 0xffff) == 4)
                {
                    encoding = "big5";
                }
                else
                {
                    encoding = "utf-16be";
                }
            }
            else if ((rec.platformId & 0xffff) == 2)
            {
                if ((rec.encodingId & 0xffff) == 0)
                {
                    encoding = "us-ascii";
                }
                else if ((rec.encodingId & 0xffff) == 1)
                {
                    encoding = "ISO-10646-UCS-2";
                }
                else if ((rec.encodingId & 0xffff) == 2)
                {
                    encoding = "ISO-8859-1";
                }
            }
            else
            {
                // Records of any other platform are logged and skipped, so their strings are never
                // read.
                Logger.warn(StringUtil.format(
                    "could not read names for {0} platform", rec.platformId));
                continue;
            }

            // The string lies elsewhere, so the position after the 12-byte record is saved and
            // restored before the next record; the target is table offset + storage offset +
            // record offset, for example 1000 + 150 + 14 = 1164.
            long back = reader.getPosition();
            reader.seek(((getOffset() & 0xffffffffL) + (stringOffset & 0xffff) & 0xffffffffL) + offset & 0xffffffffL);
            rec.text = reader.readEncodedStringOptional(length, encoding, true);
            // replace is true, so a later record with the same four ids overwrites an earlier one.
            addRecord(rec, true);
            reader.seek(back);
        }

        super.read(reader);
    }

    /// <summary>
    /// Writes the table data.
    /// </summary>
    @Override
    public void write(byte[][] blocks, long[] fileOffsets, long[] headOffsets)
    {
        // Only a streamed table is rebuilt; otherwise the base class writes the table.
        if (isStreamed())
        {
            BufferStream stream = new BufferStream();
            try
            {
                BinaryWriter bw = new BinaryWriter(stream, true);
                try
                {
                    // The base name comes from name id 4, then id 1, then a random GUID string if
                    // neither exists.
                    String ps = getName(4);
                    if (ps == null)
                    {
                        ps = getName(1);
                    }

                    if (ps == null)
                    {
                        ps = StyleGuid.newGuid().toString();
                    }

                    // Names for ids 1 to 6 are added on platform 1 and on the Windows entry with
                    // replace false, so records already in the set with those ids keep their text
                    // there.
                    addUnicodeName(1, ps, false);
                    addUnicodeName(2, "Regular", false);
                    addUnicodeName(3, ps, false);
                    addUnicodeName(4, ps, false);
                    addUnicodeName(5, "Version 1.1", false);
                    addUnicodeName(6, ps, false);
                    addWindowsName(1, ps, false);
                    addWindowsName(2, "Regular", false);
                    addWindowsName(3, ps, false);
                    addWindowsName(4, ps, false);
                    addWindowsName(5, "Version 1.1", false);
                    addWindowsName(6, ps, false);
                    // String storage begins after the 6-byte header and 12 bytes per record, so
                    // with 12 records it starts at 12 * 12 + 6 = 150; sto is the running offset
                    // inside that storage.
                    int sto = 0;
                    int bsize = 12;
                    int nerr = 6;
                    bw.writeUInt16(0);
                    bw.writeUInt16(records.size() & 0xffff);
                    bw.writeUInt16((bsize * records.size() + nerr) & 0xffff);
                    Iterator<Object> en = records.keyCollection().getEnumerator();
                    try
                    {
                        while (en.hasNext())
                        {
                            NameRecord key = (NameRecord) en.next();
                            NameRecord rec = (NameRecord) records.get_Item(key);
                            bw.writeUInt16(rec.platformId);
                            bw.writeUInt16(rec.encodingId);
                            bw.writeUInt16(rec.languageId);
                            bw.writeUInt16(rec.nameId);
                            // Wide records take two bytes per char and others one, so 'Regular'
                            // gets length 14 on a Windows record and 7 on a platform-1 record, and
                            // sto advances by that length.
                            if (isWideRecord(rec))
                            {
                                bw.writeUInt16((rec.text.length() * 2) & 0xffff);
                                bw.writeUInt16(sto & 0xffff);
                                sto += rec.text.length() * 2;
                            }
                            else
                            {
                                bw.writeUInt16(rec.text.length() & 0xffff);
                                bw.writeUInt16(sto & 0xffff);
                                sto += rec.text.length();
                            }
                        }
                    }
                    finally
                    {
                        if (TypeUtil.isAssignable(en, Disposable.class))
                        {
                            ((Disposable) en).dispose();
                        }
                    }

                    // Strings go out in a second pass over the same sorted keys, so each lands at
                    // the offset the first pass recorded; UTF-16BE and ASCII match the lengths
                    // counted there.
                    en = records.keyCollection().getEnumerator();
                    try
                    {
                        while (en.hasNext())
                        {
                            NameRecord key = (NameRecord) en.next();
                            NameRecord record = (NameRecord) records.get_Item(key);
                            if (isWideRecord(record))
                            {
                                bw.writeString(record.text, "utf-16be");
                            }
                            else
                            {
                                bw.writeString(record.text, "ASCII");
                            }
                        }
                    }
                    finally
                    {
                        if (TypeUtil.isAssignable(en, Disposable.class))
                        {
                            ((Disposable) en).dispose();
                        }
                    }

                    writeData(bw, stream, blocks, fileOffsets, headOffsets);
                }
                finally
                {
                    // The writer is disposed before its underlying stream.
                    if (bw != null) bw.dispose();
                }
            }
            finally
            {
                if (stream != null) stream.dispose();
            }
        }
        else
        {
            super.write(blocks, fileOffsets, headOffsets);
        }
    }

    /// <summary>
    /// Add Microsoft encoding name. NameID is predefined.
    /// </summary>
    /// <param name="id">ID of the field.</param>
    /// <param name="value">New value.</param>
    /// <param name="replace">if set to <c>true</c> record is updated, otherwise new one is added.</param>
    private void addWindowsName(int id, String value, boolean replace)
    {
        // Windows records use platform 3, encoding 1 and language 0x0409.
        addName(0x0409, id, 3, 1, value, replace);
    }

    /// <summary>
    /// Add Unicode name. NameID is predefined.
    /// </summary>
    /// <param name="id">ID of the field.</param>
    /// <param name="value">New value.</param>
    /// <param name="replace">if set to <c>true</c> record is updated, otherwise new one is added.</param>
    private void addUnicodeName(int id, String value, boolean replace)
    {
        // These records use platform 1, encoding 0 and language 0.
        addName(0, id, 1, 0, value, replace);
    }

    /**
     * This matches the two-byte cases chosen by read: platform 0, platform 3, and platform 2 with
     * encoding 1.
     */
    private static boolean isWideRecord(NameRecord rec)
    {
        int platform = rec.platformId & 0xffff;
        return platform == 0 || platform == 3 || (platform == 2 && (rec.encodingId & 0xffff) == 1);
    }

    private void addName(int language, int id, int platform, int encoding, String value, boolean replace)
    {
        NameRecord rec = new NameRecord();
        // Ids are masked to 16 bits to line up with values read by readUnsignedShort.
        rec.languageId = language & 0xffff;
        rec.nameId = id & 0xffff;
        rec.platformId = platform & 0xffff;
        rec.encodingId = encoding & 0xffff;
        rec.text = value;
        addRecord(rec, replace);
    }

    private void addRecord(NameRecord rec, boolean replace)
    {
        // The set keys on the four ids only, so a record with equal ids but different text counts
        // as present, and without replace the old one stays.
        if (records.containsEntry(rec))
        {
            if (replace)
            {
                records.removeEntry(rec);
                records.addEntry(rec);
            }
        }
        else
        {
            records.addEntry(rec);
        }

        // A per-id list is created on first use and always gets a record below, so it is never
        // empty, which the fallback in getName relies on.
        if (!recordMap.containsKey(rec.nameId))
        {
            recordMap.addItem(rec.nameId, new ItemList<NameRecord>());
        }

        ItemList<NameRecord> lst = recordMap.get_Item(rec.nameId);
        // Integer.MIN_VALUE marks no match. Unlike the set, the list drops any matching record and
        // appends rec at the end whatever replace is.
        int index = Integer.MIN_VALUE;
        for (int i = 0; i < lst.size(); i++)
        {
            NameRecord nr = (NameRecord) lst.get_Item(i);
            if (nr.platformId == rec.platformId && nr.nameId == rec.nameId && nr.languageId == rec.languageId &&
                nr.encodingId == rec.encodingId)
            {
                index = i;
                break;
            }
        }

        if (index != Integer.MIN_VALUE)
        {
            lst.removeAt(index);
        }

        lst.addItem(rec);
    }

    /// <summary>
    /// Gets the names of font object with specified ID.
    /// </summary>
    /// <param name="id">ID of the font object information.</param>
    /// <returns>The Windows platform names with their language ids,
    /// or null if there is no such ID.</returns>
    public final BinaryBase getNames(int id)
    {
        // An unknown id yields null, and a known id with no Windows records yields an empty
        // result.
        if (!recordMap.containsKey(id & 0xffff))
        {
            return null;
        }

        BinaryBase result = new BinaryBase();
        Iterator en = recordMap.get_Item(id & 0xffff).getItemIterator();
        try
        {
            while (en.hasNext())
            {
                NameRecord rec = (NameRecord) en.next();
                // Only records whose platform equals the Windows id reported by PlatformRegistry
                // are collected, each with its language id.
                if ((rec.platformId & 0xffff) == PlatformRegistry.getPlatform().getWindowsPlatformId())
                {
                    result.append(rec.text, rec.languageId & 0xffff);
                }
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(en, Disposable.class))
            {
                ((Disposable) en).dispose();
            }
        }

        return result;
    }

    /// <summary>
    /// Sets the name of font object.
    /// </summary>
    /// <param name="id">ID of the name.</param>
    /// <param name="value">New value.</param>
    public final void setName(int id, String value)
    {
        // The Windows and platform-1 records are both replaced, then the listener, if set, gets a
        // PlatformEventArgs holding the name id.
        addWindowsName(id & 0xffff, value, true);
        addUnicodeName(id & 0xffff, value, true);
        if (listener != null)
        {
            listener.process(this, new PlatformEventArgs(id));
        }
    }

    /// <summary>
    /// Gets the name of font object.
    /// </summary>
    /// <param name="id">The identifier of the name.</param>
    /// <returns>The value of specified name.</returns>
    public final String getName(int id)
    {
        // Returns null for an id never added.
        if (!recordMap.containsKey(id & 0xffff))
        {
            return null;
        }

        ItemList<NameRecord> names = recordMap.get_Item(id & 0xffff);
        Iterator en = names.getItemIterator();
        try
        {
            while (en.hasNext())
            {
                NameRecord rec = (NameRecord) en.next();

                if ((rec.platformId & 0xffff) == PlatformRegistry.getPlatform().getWindowsPlatformId())
                {
                    // The first Windows record in list order with language 0x0409 or 0x0809 wins.
                    if ((rec.languageId & 0xffff) == 0x0409 || (rec.languageId & 0xffff) == 0x0809)
                    {
                        return rec.text;
                    }
                }
            }
        }
        finally
        {
            if (TypeUtil.isAssignable(en, Disposable.class))
            {
                ((Disposable) en).dispose();
            }
        }

        // Otherwise the first record for this id is returned, whatever its platform or language.
        return ((NameRecord) names.get_Item(0)).text;
    }

    private static class NameRecord
    {

        public int platformId;
        public int encodingId;
        public int languageId;
        public int nameId;
        public String text;
    }

    /**
     * Event data for setName, where platformId holds the name id passed to setName.
     */
    public static class PlatformEventArgs extends DelegateArgument
    {

        public int platformId;

        public PlatformEventArgs(int platform)
        {
            platformId = platform;
        }
    }

    /**
     * Orders records by platform, then encoding, language and name id, each compared through
     * Int16.compareInt16; text is ignored, so records equal on all four ids form one key.
     */
    private static class RecordComparer implements Comparator<Object>
    {
        @Override
        public final int compare(Object x, Object y)
        {
            NameRecord lh = (NameRecord) x;
            NameRecord rh = (NameRecord) y;
            int result = Int16.compareInt16(lh.platformId, rh.platformId);
            if (result == 0)
            {
                result = Int16.compareInt16(lh.encodingId, rh.encodingId);
                if (result == 0)
                {
                    result = Int16.compareInt16(lh.languageId, rh.languageId);
                    if (result == 0)
                    {
                        result = Int16.compareInt16(lh.nameId, rh.nameId);
                    }
                }
            }

            return result;
        }
    }

    /**
     * A sorted map from each record to itself, ordered by RecordComparer, so a probe record with
     * matching ids finds the stored one.
     */
    private static class RecordSet extends SortedDictionary2<Object, Object>
    {
        public RecordSet()
        {
            super(new RecordComparer());
        }

        public final void addEntry(NameRecord entry)
        {
            super.addItem(entry, entry);
        }

        public final boolean containsEntry(NameRecord entry)
        {
            return containsKey(entry);
        }

        public final void removeEntry(NameRecord entry)
        {
            super.removeItemByKey(entry);
        }
    }
}
