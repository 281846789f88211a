/*
 * Holds a font's cmap subtables grouped by platform and encoding id. They are either parsed from
 * font data by readContent or seeded by the font constructor with three format 4 entries.
 * subtablesByKey is the shared store: the record and subtable accessors read it, getChecksum picks
 * one subtable from it and caches it, processSubtables and applyMapping run glyph-mapping edits
 * over it, and readDecoded serializes it back into a cmap table when raw data is set.
 * removeSubtable drops a key, clears the cached choice and sets raw data, so the next
 * serialization rebuilds the table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

// The cmap font table: character-to-glyph mapping subtables
public class CmapTable extends FontTable {
    static final String TAG = "cmap";
    static final String TAG_COPY = "cmap";

    public static String getTableName() {
        return TAG;
    }

    // Format of the keys: platform id and encoding id
    private String keyFormat = "{0}_{1}";
    // Subtable entries keyed by platform id and encoding id
    private Dictionary3<String, GenericList<CmapEntry>> subtablesByKey = new Dictionary3<>();
    /**
     * Caches the result of getChecksum; it is null until a subtable is first chosen and is reset
     * by removeSubtable when its platform and encoding are removed.
     */
    private CmapSubtable preferredSubtable = null;

    /**
     * This record describes the index to the various cmap subtables.
     **/
    public static abstract class CmapRecord {
        private int platformId;
        private int encodingId;
        private int languageId;

        CmapRecord(int platformId, int encodingId, int languageId) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.languageId = languageId;
        }

        /**
         * Platform id
         **/
        public int getPlatformId() {
            return platformId;
        }

        /**
         * Encoding id
         **/
        public int getEncodingId() {
            return encodingId;
        }

        /**
         * Subtable format
         **/
        public int getLanguageId() {
            return languageId;
        }
    }

    /**
     * Pairs a record with its subtable and that subtable's serialized bytes; load fills data and
     * length from the subtable, and readDecoded then writes them out.
     */
    static class CmapEntry extends CmapRecord {
        public byte[] data;
        public long length;
        public CmapSubtable subtable;

        /**
         * Passes one-element arrays so that subtable.write can hand back new bytes and a new
         * length through them; the results replace data and length.
         */
        public void load() {
            // Format 4 subtables get a reference to their record
            if (subtable instanceof CmapFormat4) {
                subtable.setFallback(this);
            }

            byte[][] t = new byte[][] {data};
            long[] l = new long[] {length};
            subtable.write(t, l);
            data = t[0];
            length = l[0];
        }

        /**
         * Every entry starts with a new CmapFormat4, which readContent replaces with the parsed
         * subtable through setSubtable. Both callers in this table pass the subtable format as
         * languageId.
         */
        public CmapEntry(int platformId, int encodingId, int languageId, CmapTable table) {
            super(platformId, encodingId, languageId);
            subtable = new CmapFormat4(platformId, encodingId, table);
        }

        public void setSubtable(CmapSubtable value) {
            subtable = value;
        }
    }

    CmapTable(TrueTypeFont3 font, TrueTypeFont ttf) {
        super(font, ttf);

        // Default subtables, all format 4
        addSubtable(0, 3, 4);
        addSubtable(1, 0, 4);
        addSubtable(3, 1, 4);
    }

    /**
     * Entries for the same platform and encoding pile up in one list instead of replacing each
     * other.
     */
    void addSubtable(int platformId, int encodingId, int format) {
        CmapEntry e = new CmapEntry(platformId, encodingId, format, this);

        String key = makeKey(platformId, encodingId);

        if (!subtablesByKey.containsKey(key)) {
            subtablesByKey.set_Item(key, new GenericList<CmapEntry>());
        }

        subtablesByKey.get_Item(key).addItem(e);
    }

    CmapTable(FontFile file, long checksum, long offset, long length) {
        super(file, checksum, offset, length);
    }

    @Override
    void readDecoded(byte[][] buffer, long[] length, long[] checksum) {
        // If raw data is set, the subtables are serialized again
        if (isRawData()) {
            MemoryStream2 stream = new MemoryStream2();
            try {
                FontDataWriter writer = new FontDataWriter(stream, true);
                try {
                    // Write out a 0 version number
                    writer.writeUInt16(0);
                    // Write out the number of subtables
                    GenericList<CmapEntry> subs = new GenericList<CmapEntry>();

                    // Collect the entries in key order
                    SortedDictionary<String, GenericList<CmapEntry>> id = new SortedDictionary<String, GenericList<CmapEntry>>();
                    // Copying into a SortedDictionary orders the output records by key string,
                    // whatever order subtablesByKey iterates in.
                    for (String key : subtablesByKey.getKeys()) {
                        id.addItem(key, subtablesByKey.get_Item(key));
                    }

                    for (String key : id.getKeyList()) {
                        for (CmapEntry entry : id.get_Item(key)) {
                            subs.addItem(entry);
                        }
                    }

                    CmapEntry[] ordered = subs.toArray(new CmapEntry[0]);


                    writer.writeUInt16(ordered.length);

                    // Determine where the first subtable will go
                    int offset = 0;

                    // Pass 1: Write a list of subtable descriptors, 8 bytes each

                    for (int i = 0; i < ordered.length; i++) {
                        // Platform
                        ordered[i].load(); // Make sure the subtable data is formatted correctly
                        writer.writeUInt16(ordered[i].getPlatformId());
                        writer.writeUInt16(ordered[i].getEncodingId());
                        // Offsets count from the table start: 4 header bytes, plus 8 bytes per
                        // record, plus the sizes of the earlier subtables. With three subtables
                        // whose first two are 100 and 200 bytes, the offsets are 28, 128 and 328.
                        writer.writeOffset32(4 + (ordered.length * 8) + offset);

                        // Accumulate the offset into the subtable section where the next subtable will go
                        offset += (int) (ordered[i].length & 0xffffffffL);
                    }

                    // Pass 2 begins - write out the subtables.

                    for (int i = 0; i < ordered.length; i++) {
                        // Write the subtable data
                        writer.writeBytes(ordered[i].data);
                    }

                    finishStream(writer, stream, buffer, length, checksum);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            // Without raw data set, the base class supplies the output unchanged.
            super.readDecoded(buffer, length, checksum);
        }
    }

    @Override
    void read(FontDataReader r) {
        super.read(r);
    }

    @Override
    void readContent(FontDataReader r) {
        super.readContent(r);
        if (!isRawData()) {
            // The offsets in the subtable records are relative to this table's start, so the
            // reader returns there before reading the header.
            r.seek(getOffset() & 0xffffffffL);
            //Parse file content
            // Version
            r.readUInt16();
            // tables is the number of records, each 8 bytes long: a 16-bit platform, a 16-bit
            // encoding and a 32-bit offset.
            int tables = r.readUInt16() & 0xffff;

            for (int i = 0; i < (tables & 0xffff); i++) {
                int platformID = r.readUInt16() & 0xffff;
                int encodingID = r.readUInt16() & 0xffff;
                long offset = r.readUInt32() & 0xffffffffL;

                // Remember where the next record starts
                long pos = r.getPosition();

                // Each subtable is read at the table offset plus the record offset, and the reader
                // then goes back to pos for the next record, so records may point anywhere in the
                // table.
                r.seek((getOffset() & 0xffffffffL) + (offset & 0xffffffffL));
                int format = r.readUInt16() & 0xffff;

                // Formats above 6 carry a second 16-bit word before their 32-bit fields; skipping
                // it here lets CmapFormat10 and the other wide formats begin reading at those
                // fields.
                if ((format & 0xffff) > 6) {
                    // Length
                    r.readUInt16();
                }

                // Formats not listed in the switch leave subtable null, so their record is skipped
                // and not stored.
                CmapSubtable subtable = null;

                switch (format) {
                    case 0:
                        subtable = new ByteMapTable(platformID, encodingID, this);
                        break;
                    case 2:
                        // 1 or 2 byte character codes
                        subtable = new CmapFormat2(platformID, encodingID, this);
                        break;
                    case 4:
                        subtable = new CmapFormat4(platformID, encodingID, this);
                        break;
                    case 6:
                        subtable = new IndexedTable(platformID, encodingID, this);
                        break;
                    case 8:
                        subtable = new RangeCmapTable(platformID, encodingID, this);
                        break;
                    case 10:
                        subtable = new CmapFormat10(platformID, encodingID, this);
                        break;
                    case 12:
                        subtable = new CmapFormat12(platformID, encodingID, this);
                        break;
                }

                if (subtable != null) {
                    subtable.read(r);

                    CmapEntry e = new CmapEntry(platformID, encodingID, format & 0xffff, this);
                    e.setSubtable(subtable);

                    String key = makeKey(platformID, encodingID);

                    if (!subtablesByKey.containsKey(key)) {
                        subtablesByKey.set_Item(key, new GenericList<CmapEntry>());
                    }

                    subtablesByKey.get_Item(key).addItem(e);

                }

                r.seek(pos);

            }
        }
    }

    private String makeKey(int platformId, int encodingId) {
        // Entries with the same platform and encoding get the same key string, so lookups,
        // additions and removals all work by that pair.
        return StringHelper.format(keyFormat, new Object[] {Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    /**
     * Removes every entry under the key at once; when no entry exists, it returns false and
     * changes nothing.
     */
    boolean removeSubtable(int platformId, int encodingId) {
        String key = makeKey(platformId, encodingId);

        if (!subtablesByKey.containsKey(key)) {
            return false;
        }

        subtablesByKey.removeItemByKey(key);

        // Invalidate the preferred subtable record if we removed the preferred subtable
        if (preferredSubtable != null && preferredSubtable.getPlatformId() == platformId &&
                preferredSubtable.getEncodingId() == encodingId) {
            preferredSubtable = null;
        }

        // Setting raw data makes readDecoded serialize the remaining entries and makes readContent
        // skip parsing.
        setRawData(true);
        return true;
    }

    /**
     * Entries are returned as CmapRecord, flattened across all keys in the order subtablesByKey
     * iterates them.
     */
    public CmapRecord[] getRecords() {
        load();
        GenericList<CmapRecord> records = new GenericList<CmapRecord>();
        for (String key : subtablesByKey.getKeys()) {
            for (CmapEntry entry : subtablesByKey.get_Item(key)) {
                records.addItem(entry);
            }
        }
        return records.toArray(new CmapRecord[0]);
    }

    /**
     * A platform and encoding pair that is not present yields an empty array, not null.
     */
    public CmapSubtable[] getSubtables(int platformId, int encodingId) {
        load();
        String key = makeKey(platformId, encodingId);
        if (!subtablesByKey.containsKey(key)) {
            return new CmapSubtable[0];
        }
        CmapEntry[] items = subtablesByKey.get_Item(key).toArray(new CmapEntry[0]);
        GenericList<CmapSubtable> result = new GenericList<CmapSubtable>();
        for (CmapEntry item : items) {
            result.addItem(item.subtable);
        }
        return result.toArray(new CmapSubtable[0]);
    }

    /**
     * Picks the preferred subtable for character mapping and caches it. Platform 0 encoding 4 and
     * platform 3 encodings 0 and 10 are put first; the search stops at the first platform 3
     * subtable with encoding 0 or 10.
     **/
    public CmapSubtable getChecksum() {
        // Example: entries 3/1, then 0/4, then 3/10 give the lists [3/1], [0/4, 3/1] and [3/10,
        // 0/4, 3/1], then the scan stops and 3/10 is chosen. Platform 1 entries and platform 3
        // encodings other than 0, 1, 4 and 10 are never candidates.
        load();

        // A cached choice is returned without rescanning, even if subtables were added with
        // addSubtable since it was chosen.
        if (preferredSubtable != null) {
            return preferredSubtable;
        }
        GenericList<CmapSubtable> possibles = new GenericList<CmapSubtable>();
        boolean found = false;
        for (String key : subtablesByKey.getKeys()) {
            for (CmapEntry entry : subtablesByKey.get_Item(key)) {
                CmapSubtable tbl = entry.subtable;

                switch (tbl.getPlatformId()) {
                    case 0:
                        switch (tbl.getEncodingId()) {
                            case 4:
                                possibles.insertItem(0, tbl);
                                break;
                            default:
                                possibles.addItem(tbl);
                                break;
                        }
                        break;
                    case 2:
                        possibles.addItem(tbl);
                        break;
                    case 3:
                        if ((tbl.getEncodingId() & 0xffff) == 0) {
                            possibles.insertItem(0, tbl);
                            found = true;
                        } else if ((tbl.getEncodingId() & 0xffff) == 1) {
                            possibles.addItem(tbl);
                        } else if ((tbl.getEncodingId() & 0xffff) == 10) {
                            possibles.insertItem(0, tbl);
                            found = true;
                        } else if ((tbl.getEncodingId() & 0xffff) == 4) {
                            possibles.addItem(tbl);
                        }
                        break;
                }
                if (found) {
                    break;
                }
            }
            if (found) {
                break;
            }
        }


        // With no candidate, preferredSubtable stays null and null is returned, so the next call
        // scans again.
        if (possibles.size() > 0) {
            preferredSubtable = (CmapSubtable) possibles.get_Item(0);
        }

        return preferredSubtable;


    }

    /**
     * Wraps a per-subtable operation. start runs apply in a TaskRunner task and await waits for
     * its result, while the visit helpers below call apply directly on the calling thread.
     */
    private abstract static class SubtableAction extends AbstractResultTask {
        public abstract void apply(CmapSubtable table);

        public final AsyncResult start(final CmapSubtable subtable, ScheduledAction callback, Object state) {
            return TaskRunner.run(new TaskAction(this, callback, state) {
                @Override
                public void execute() {
                    SubtableAction.this.apply(subtable);
                }
            });
        }

        public final void await(AsyncResult result) {
            TaskRunner.waitAndThrow(this, result);
        }
    }

    /**
     * Applies the action only to entries with platform/encoding 0/3, 1/0 or 3/1, the same pairs
     * the font constructor seeds.
     */
    private void visitPreferred(SubtableAction action) {
        for (String key : subtablesByKey.getKeys()) {
            for (CmapEntry entry : subtablesByKey.get_Item(key)) {
                if ((entry.getPlatformId() == 0 && entry.getEncodingId() == 3) ||
                        (entry.getPlatformId() == 1 && entry.getEncodingId() == 0) ||
                        (entry.getPlatformId() == 3 && entry.getEncodingId() == 1)) {
                    action.apply(entry.subtable);
                }
            }
        }
    }

    /**
     * Visits every entry under every key, including several entries stored under one key.
     */
    private void visitAll(SubtableAction action) {
        for (String key : subtablesByKey.getKeys()) {
            for (CmapEntry entry : subtablesByKey.get_Item(key)) {
                action.apply(entry.subtable);
            }
        }
    }

    /**
     * Every subtable gets removeMapping with the original glyph count, not only the preferred
     * pairs.
     */
    void processSubtables(final long originalGlyphCount) {
        visitAll(new SubtableAction() {
            @Override
            public void apply(CmapSubtable table) {
                table.removeMapping(originalGlyphCount);
            }
        });
    }

    /**
     * Only the three pairs matched by visitPreferred receive addMapping, so subtables parsed under
     * other platform and encoding ids keep their mappings unchanged here.
     */
    void applyMapping(final long originalGlyphCount, final long newGlyphCount) {
        visitPreferred(new SubtableAction() {
            @Override
            public void apply(CmapSubtable table) {
                table.addMapping(originalGlyphCount, newGlyphCount);
            }
        });
    }

}
