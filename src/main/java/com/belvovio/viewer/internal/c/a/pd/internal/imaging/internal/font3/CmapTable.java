/*
 * Loads the subtables of a cmap table into lists keyed by platform and encoding id, then picks one
 * of them for glyph lookup and for writing. The constructor walks the encoding records, seeks to
 * each subtable, builds a reader object for the recognized formats and files it in subtablesByKey.
 * getBestSubtable ranks the stored subtables, and both findGlyph and write go through it.
 * addUnicodeSubtable can later fill or add a Microsoft BMP segment subtable. write serializes only
 * the chosen subtable, through SubtableRecord.compile.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmaps.MultiByteCMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmaps.RangeCMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap.SegmentCMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cmap.TrimmedCMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontio.DataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontio.DataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fontio.IndexMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class CmapTable extends FontTable {

    public static final int PLATFORM_UNICODE = 0;
    public static final int PLATFORM_MACINTOSH = 1;
    public static final int PLATFORM_MICROSOFT = 3;
    public static final int ENCODING_UNICODE_DEFAULT = 0;
    public static final int ENCODING_UNICODE_11 = 1;
    public static final int FORMAT_10 = 10;
    public static final int ENCODING_SYMBOL = 0;
    public static final int ENCODING_UNICODE_BMP = 1;
    public static final int ENCODING_UNICODE_2_0 = 2;
    public static final int ENCODING_UNICODE_UCS4 = 3;
    public static final int MAC_LANGUAGE_CODE = 25;
    public static final int LANGUAGE_ENGLISH_US = 1033;
    public static final int LANGUAGE_MAC_DEFAULT = 0;
    public static final String CMAP_TAG = "cmap";
    /**
     * Pattern passed to StringUtils.format with the platform id and the encoding id, giving one
     * key per id pair.
     */
    private final String keyFormat = "{0}_{1}";
    /**
     * Maps each key to an ItemList of SubtableRecord in the order the records were added; a list
     * is created only when its first record arrives, so no stored list is empty.
     */
    private final AttributeMap subtablesByKey = new AttributeMap();

    public CmapTable(DataReader data) {
        // Subtable offsets in the encoding records count from the start of the cmap table, so that
        // position is captured before anything is read.
        int tableStart = (int) data.getStream().getPosition();
        // Only version 0 is accepted; anything else throws before any subtable is read.
        if ((data.readUInt16() & 0xFFFF) != 0) {
            throw new InvalidOperationException("Unexpected cmap table version.");
        }
        int numSubtables = data.readUInt16() & 0xFFFF;
        for (int i = 0; i < numSubtables; i++) {
            int platformId = data.readUInt16();
            int encodingId = data.readUInt16();
            int subtableOffset = data.readInt32();
            // The stream is moved to the subtable and restored at the end of each pass, so the
            // next encoding record is read from the right place.
            int savedPosition = (int) data.getStream().getPosition();
            data.getStream().setPosition(tableStart + subtableOffset);
            int format = data.readUInt16();
            // Formats above 6 carry an extra 16-bit field after the format number; it is consumed
            // here so the subtable's own read begins after it.
            if ((format & 0xFFFF) > 6) {
                data.readUInt16();
            }
            PathBatch subtable = null;
            switch (format) {
                // Format 0 and any format not listed leave subtable null, so the record is skipped
                // entirely.
                case 0:
                    break;
                case 2:
                    subtable = new MultiByteCMap(platformId, encodingId, this);
                    break;
                case 4:
                    // Format 4 is kept only for the Unicode platform, or for Microsoft with BMP or
                    // symbol encoding; for example, a Macintosh format 4 subtable is dropped.
                    if ((platformId & 0xFFFF) == PLATFORM_UNICODE
                        || (platformId & 0xFFFF) == PLATFORM_MICROSOFT && ((encodingId & 0xFFFF) == ENCODING_UNICODE_BMP
                        || (encodingId & 0xFFFF) == ENCODING_SYMBOL)) {
                        subtable = new SegmentCMap(platformId, encodingId, this);
                    }
                    break;
                case 6:
                    subtable = new TrimmedCMap(platformId, encodingId, this);
                    break;
                case 10:
                    subtable = new RangeCMap(platformId, encodingId, this);
                    break;
            }
            if (subtable != null) {
                subtable.read(data);
                // The record's constructor makes its own segment subtable, which the next line
                // replaces with the subtable just read.
                SubtableRecord record = new SubtableRecord(platformId, encodingId, format & 0xFFFF, this);
                record.subtable = subtable;
                String key = makeKey(platformId, encodingId);
                // Several subtables can share a platform and encoding pair; they are appended to
                // the same list in file order.
                if (!subtablesByKey.containsKey(key)) {
                    subtablesByKey.put(key, new ItemList<SubtableRecord>());
                }
                ((ItemList) subtablesByKey.get(key)).addItem(record);
            }
            data.getStream().setPosition(savedPosition);
        }
        // If no subtable had a supported format and platform, the whole table is rejected.
        if (subtablesByKey.size() == 0) {
            throw new InvalidOperationException("Cannot find a required cmap table.");
        }
    }

    /**
     * Returns the subtables stored for one id pair in insertion order, or an empty array when the
     * pair has none.
     */
    public final PathBatch[] getSubtables(int platformId, int encodingId) {
        String key = makeKey(platformId, encodingId);
        if (!subtablesByKey.containsKey(key)) {
            return new PathBatch[0];
        }
        SubtableRecord[] records = (SubtableRecord[]) ((ItemList) subtablesByKey.get(key)).toArray(new SubtableRecord[0]);
        ItemList subtables = new ItemList();
        for (SubtableRecord r : records) {
            subtables.addItem(r.subtable);
        }
        return (PathBatch[]) subtables.toArray(new PathBatch[0]);
    }

    /**
     * Looks the glyph up in the best subtable and falls back to the first stored subtable. For
     * example, a font with only a Macintosh format 6 subtable gets no best subtable and uses that
     * one. If neither exists, a ShapeStyle3 built from the symbol flag is returned.
     */
    public final ShapeStyle3 findGlyph(HorizontalMetrics glyphMetrics) {
        PathBatch best = getBestSubtable();
        if (best != null) {
            return best.findGlyph(glyphMetrics);
        }
        PathBatch first = getFirstSubtable();
        if (first != null) {
            return first.findGlyph(glyphMetrics);
        }
        return new ShapeStyle3(hasSymbolSubtable());
    }

    /**
     * Fills the best subtable from the map when it is a segment subtable, or else adds a new
     * Microsoft BMP format 4 subtable.
     */
    public final void addUnicodeSubtable(IndexMap toUnicodeMap) {
        // A segment subtable chosen as best is filled in place, so no second entry is added for
        // it.
        PathBatch best = getBestSubtable();
        if (best instanceof SegmentCMap) {
            SegmentCMap segmentMap = (SegmentCMap) best;
            segmentMap.populate(toUnicodeMap);
        } else {
            // Otherwise the new subtable goes into the Microsoft BMP list, where a later
            // getBestSubtable call treats it as a Microsoft BMP entry and can stop at it.
            SegmentCMap segmentMap = new SegmentCMap(PLATFORM_MICROSOFT, ENCODING_UNICODE_BMP, this);
            segmentMap.populate(toUnicodeMap);
            SubtableRecord record = new SubtableRecord(
                PLATFORM_MICROSOFT, ENCODING_UNICODE_BMP, 4, this);
            record.subtable = segmentMap;
            String key = makeKey(PLATFORM_MICROSOFT, ENCODING_UNICODE_BMP);
            if (!subtablesByKey.containsKey(key)) {
                subtablesByKey.put(key, new ItemList<SubtableRecord>());
            }
            ((ItemList) subtablesByKey.get(key)).addItem(record);
        }
    }

    // Microsoft symbol or BMP subtables go first and end the search.
    public final PathBatch getBestSubtable() {
        // Candidates collect here. Unicode-platform subtables, platform id 2 subtables, and
        // Microsoft subtables with encoding id 10 or 4 are appended. Macintosh subtables and other
        // Microsoft encodings are ignored.
        ItemList subtables = new ItemList();
        boolean found = false;
        Iterator keys = subtablesByKey.keySet().iterator();
        try {
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Iterator records = ((ItemList) subtablesByKey.get(key)).iterator();
                try {
                    while (records.hasNext()) {
                        SubtableRecord record = (SubtableRecord) records.next();
                        PathBatch subtable = record.subtable;
                        switch (record.platformId & 0xFFFF) {
                            case PLATFORM_UNICODE:
                                subtables.addItem(subtable);
                                break;
                            case 2:
                                subtables.addItem(subtable);
                                break;
                            case PLATFORM_MICROSOFT:
                                if ((subtable.getEncodingId() & 0xFFFF) == ENCODING_SYMBOL) {
                                    // Putting a symbol or BMP subtable at the front makes it the
                                    // result, and found stops both loops. If a Unicode subtable is
                                    // visited before a Microsoft BMP one, the Unicode one is
                                    // appended first, then the BMP one is inserted ahead of it and
                                    // returned.
                                    subtables.insertItem(0, subtable);
                                    found = true;
                                    break;
                                }
                                if ((subtable.getEncodingId() & 0xFFFF) == ENCODING_UNICODE_BMP) {
                                    subtables.insertItem(0, subtable);
                                    found = true;
                                    break;
                                }
                                if ((subtable.getEncodingId() & 0xFFFF) == 10) {
                                    subtables.addItem(subtable);
                                    break;
                                }
                                if ((subtable.getEncodingId() & 0xFFFF) == 4) {
                                    subtables.addItem(subtable);
                                }
                                break;
                        }
                        // Leaves the record loop; the matching check after the finally block
                        // leaves the key loop too.
                        if (found) {
                            break;
                        }
                    }
                } finally {
                    // Iterators are disposed only when they implement Disposable; the finally
                    // block also runs on the early exit.
                    if (TypeHelper.isInstanceOf(records, Disposable.class)) {
                        ((Disposable) records).dispose();
                    }
                }
                if (found) {
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(keys, Disposable.class)) {
                ((Disposable) keys).dispose();
            }
        }
        // Without a Microsoft symbol or BMP subtable, the first appended candidate wins, so the
        // map's key order decides between candidates; null means there was no candidate.
        if (subtables.size() > 0) {
            return (PathBatch) subtables.get_Item(0);
        }
        return null;
    }

    public final PathBatch getFirstSubtable() {
        // Returns the subtable of the first record in the first non-empty list, in the map's
        // iteration order, or null when the map is empty.
        Iterator entries = subtablesByKey.iterator();
        try {
            while (entries.hasNext()) {
                ItemList records = (ItemList) ((AttributeEntry) entries.next()).getValue();
                if (records.size() != 0) {
                    return ((SubtableRecord) records.get_Item(0)).subtable;
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(entries, Disposable.class)) {
                ((Disposable) entries).dispose();
            }
        }
    }

    @Override
    public void write(DataWriter writer) {
        // Only the best subtable is written; when there is none, nothing at all is emitted, not
        // even the header.
        PathBatch best = getBestSubtable();
        if (best == null) {
            return;
        }
        // findRecord maps the chosen subtable back to the record that holds it, which supplies the
        // ids and the compiled bytes.
        SubtableRecord[] records = new SubtableRecord[]{findRecord(best)};
        writer.writeUInt16(0);
        writer.writeUInt16(records.length & 0xffff);
        int offset = 0;
        for (int i = 0; i < records.length; i++) {
            // compile must run before the data loop below, since it is what fills data and length.
            records[i].compile();
            writer.writeUInt16(records[i].platformId & 0xffff);
            writer.writeUInt16(records[i].encodingId & 0xffff);
            // Offsets count from the table start: 4 header bytes, plus 8 bytes per encoding
            // record, plus the data already placed; with one record the subtable starts at 12.
            writer.writeInt32(4 + records.length * 8 + offset);
            offset = (int) ((long) offset + records[i].length);
        }
        for (int i = 0; i < records.length; i++) {
            writer.write(records[i].data, 0, records[i].data.length);
        }
    }

    /**
     * Scans every list for a record whose subtable equals the argument by ObjectUtils.areEqual,
     * and returns the first match or null.
     */
    private SubtableRecord findRecord(PathBatch subtable) {
        Iterator keys = subtablesByKey.keySet().iterator();
        try {
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Iterator records = ((ItemList) subtablesByKey.get(key)).iterator();
                try {
                    while (records.hasNext()) {
                        SubtableRecord record = (SubtableRecord) records.next();
                        if (ObjectUtils.areEqual(((Object) record.subtable), ((Object) subtable))) {
                            return record;
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(records, Disposable.class)) {
                        ((Disposable) records).dispose();
                    }
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(keys, Disposable.class)) {
                ((Disposable) keys).dispose();
            }
        }
    }

    /**
     * True when at least one Microsoft symbol-encoded subtable was stored.
     */
    public final boolean hasSymbolSubtable() {
        return getSubtables(PLATFORM_MICROSOFT, ENCODING_SYMBOL).length > 0;
    }

    private String makeKey(int platformId, int encodingId) {
        return StringUtils.format(keyFormat, new Object[]{platformId, encodingId});
    }

    /**
     * Pairs a subtable with its platform, encoding and format ids and, after compile, with its
     * serialized bytes and their length.
     */
    private static class SubtableRecord {

        public int platformId;
        public int encodingId;
        public int format;
        public byte[] data;
        public long length;
        public PathBatch subtable;

        public SubtableRecord(
            int platformId, int encodingId, int format, FontTable cmap) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            this.subtable = new SegmentCMap(platformId, encodingId, cmap);
        }

        /**
         * Serializes the subtable into a memory stream, copies the bytes out and records their
         * count as an unsigned value; the stream is disposed even when writing fails.
         */
        public final void compile() {
            MemoryStream2 mem = new MemoryStream2();
            try {
                DataWriter writer = new DataWriter(mem);
                subtable.write(writer);
                mem.flush();
                mem.setPosition(0L);
                data = mem.toArray();
                length = data.length & 0xffffffffL;
            } finally {
                mem.dispose();
            }
        }
    }
}
