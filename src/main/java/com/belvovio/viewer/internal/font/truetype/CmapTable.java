/*
 * Reads a cmap table into lists of subtables grouped by platform and encoding ID, picks one to
 * build the glyph map, and can write a cmap holding only that one. The constructor walks the
 * encoding records and jumps to each subtable relative to the table start. It reads formats 2, 4,
 * 6 and 10 through their readers and files them under a platform/encoding key; other formats are
 * dropped. buildMap and writeTo depend on findPreferredSubtable, and buildMap falls back to
 * findFirstSubtable. initUnicodeSubtable can add a Windows Unicode entry later.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.font.cmap2.CmapRanges;
import com.belvovio.viewer.internal.font.cmap2.CmapSubtable;
import com.belvovio.viewer.internal.font.cmap2.HighByteCmap;
import com.belvovio.viewer.internal.font.cmap2.RangeCmap;
import com.belvovio.viewer.internal.font.cmap2.TrimmedArrayCmap;
import com.belvovio.viewer.internal.core.shared.render.font.collections.AttributeMap;
import com.belvovio.viewer.internal.core.shared.render.font.collections.KeyCollection;
import com.belvovio.viewer.internal.core.shared.render.font.collections.MapEntry;
import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.encoding.DataWriter;
import com.belvovio.viewer.internal.encoding.SparseArray;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.core.shared.render.font.util.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

public class CmapTable extends TableWriter {
    /**
     * buildKey makes the keys of subtables from this pattern, one key per platform/encoding pair.
     */
    private String keyPattern = "{0}_{1}";
    /**
     * Maps each key to an ItemList of SubtableEntry in reading order; subtables that share a pair
     * share a list.
     */
    private AttributeMap subtables = new AttributeMap();

    public CmapTable(DataReader reader) {
        CmapSubtable subTable;
        SubtableEntry subEntry;
        // Subtable offsets in the encoding records count from the start of the cmap table, so that
        // start position is kept.
        int tablePptionsOffset = (int) reader.getStream().getPosition();
        int versionNumber = TypeHelper.narrow(reader.readUInt(), 8);
        if (versionNumber != 0) {
            throw new InvalidOperationException2("Unexpected cmap table version.");
        }

        int subtableCount = TypeHelper.narrow(reader.readUInt(), 8);
        for (int i = 0; i < subtableCount; ++i) {
            int platformID = reader.readUInt();
            int platformEncodingID = reader.readUInt();
            int subtableOffset = reader.readInt();
            // Position just after this encoding record. It is restored at the end of the pass so
            // the next record is read from the right place.
            int currentPosition = (int) reader.getStream().getPosition();

            reader.getStream().setPosition(tablePptionsOffset + subtableOffset);
            subTable = null;
            int format = reader.readUInt();
            if (TypeHelper.narrowUnsigned(format, 8) > 6) {
                reader.readUInt(); // formats beyond 6 carry one more field here, which is skipped
            }

            switch (format) {
                case 2:
                    // high-byte mapping through table
                    subTable = new HighByteCmap(platformID, platformEncodingID,
                            this);
                    break;
                // Format 4 is kept only when the narrowed platform ID is 0, or it is 3 and the
                // encoding ID is 0 or 1. A (3, 10) record, for instance, breaks out with subTable
                // still null and is skipped.
                case 4:
                    // segments mapping to deltas
                    if ((TypeHelper.narrowUnsigned(platformID, 8) != 0)
                            && (TypeHelper.narrowUnsigned(platformID, 8) != 3
                            || (TypeHelper.narrowUnsigned(platformEncodingID, 8) != 1
                            && TypeHelper.narrowUnsigned(platformEncodingID, 8) != 0))) {
                        break;
                    }

                    subTable = new CmapRanges(platformID, platformEncodingID,
                            this);
                    break;
                case 6:
                    // trimmed table mapping
                    subTable = new RangeCmap(platformID, platformEncodingID,
                            this);
                    break;
                case 10:
                    // format 10 similar to format 6
                    subTable = new TrimmedArrayCmap(platformID, platformEncodingID,
                            this);
                    break;

                default:
                    subTable = null;
                    break;
            }

            if (subTable != null) {
                // The subtable reader continues from the stream position just past the format
                // field, or past the extra field for formats above 6.
                subTable.read(reader);
                subEntry = new SubtableEntry(platformID, platformEncodingID,
                        TypeHelper.narrow(format, 8), this);
                // Replaces the CmapRanges that the SubtableEntry constructor created with the
                // subtable actually read.
                subEntry.subtable = subTable;

                String key = buildKey(platformID, platformEncodingID);
                if (!subtables.containsKey(key)) {
                    subtables.put(key, new ItemList());
                }

                ((ItemList) subtables.get(key)).addItem(subEntry);
            }

            reader.getStream().setPosition(currentPosition);
        }

        // Also thrown when every record had an unsupported format or the record count was zero.
        if (subtables.size() == 0) {
            throw new InvalidOperationException2("Cannot find a required cmap table.");
        }
    }

    /**
     * Returns the subtables for one platform/encoding pair in reading order, or an empty array
     * when the pair is absent.
     */
    public CmapSubtable[] findSubtables(int platformID, int encodingID) {
        String key = buildKey(platformID, encodingID);

        if (!subtables.containsKey(key)) {
            return new CmapSubtable[0];
        }

        SubtableEntry[] elements = (SubtableEntry[]) ((ItemList) subtables.get(key)).toArray(new SubtableEntry[0]);
        ItemList ret = new ItemList();

        for(SubtableEntry element : elements) {
            ret.addItem(element.subtable);
        }

        return (CmapSubtable[]) ret.toArray(new CmapSubtable[0]);
    }

    /**
     * Falls back from the preferred subtable to the first stored one. Only when both are null does
     * it return an empty GlyphTable, flagged by whether a (3, 0) subtable exists.
     */
    GlyphTable buildMap(HorizontalMetricsTable hmtxTable) {
        CmapSubtable subtable = findPreferredSubtable();
        if (subtable != null) {
            return subtable.buildMap(hmtxTable);
        }

        subtable = findFirstSubtable();
        if (subtable != null) {
            return subtable.buildMap(hmtxTable);
        }

        return new GlyphTable(hasSymbolSubtable());
    }


    /**
     * The preferred subtable must be a CmapRanges, or the cast throws ClassCastException. When
     * none is preferred, a (3, 1) format 4 subtable is built, filled from map and stored under its
     * key, so later calls to findPreferredSubtable return it.
     */
    void initUnicodeSubtable(SparseArray map) {
        CmapSubtable subtable = findPreferredSubtable();
        if (subtable != null) {
            ((CmapRanges) subtable).initUnicode(map);
        } else {
            // Defaulting to {3, 1, 4}
            subtable = new CmapRanges(3, 1, this);
            ((CmapRanges) subtable).initUnicode(map);
            SubtableEntry subEntry = new SubtableEntry(3, 1, 4, this);
            subEntry.subtable = subtable;

            String key = buildKey(3, 1);
            if (!subtables.containsKey(key)) {
                subtables.put(key, new ItemList());
            }

            ((ItemList) subtables.get(key)).addItem(subEntry);
        }
    }

    /**
     * Scans keys in the map's iteration order. Windows encodings 0 and 1 go to the front of the
     * list and end the scan at once. Unicode (0), ISO (2) and Windows encodings 10 and 4 are
     * appended, and every other platform is ignored. For example, a Unicode subtable met first is
     * appended; a (3, 1) subtable met later goes in front and is returned. Returns null when
     * nothing qualifies.
     */
    public CmapSubtable findPreferredSubtable() {
        ItemList preference = new ItemList();
        boolean found = false;

        for (String key : (KeyCollection<String>) subtables.keySet()) {
            Iterator iterator = ((ItemList) subtables.get(key)).iterator();
            try {
                while (iterator.hasNext()) {
                    CmapSubtable subtable = ((SubtableEntry) iterator.next()).subtable;
                    switch (subtable.getPlatformId()) {
                        case 0: // Unicode strings
                            preference.addItem(subtable);
                            break;
                        case 1: // Macintosh encodings
                            break;
                        case 2:
                            // ISO encodings, deprecated
                            preference.addItem(subtable);
                            break;
                        case 3: // Windows platform encodings
                            // The encoding ID is compared as an unsigned 16-bit value.
                            int subtableId = subtable.getEncodingId() & 0xffff;
                            if (subtableId == 0) {
                                found = true;
                                preference.insertItem(0, subtable);
                                break;
                            }

                            if (subtableId == 1) {
                                found = true;
                                preference.insertItem(0, subtable);
                                break;
                            }


                            if (subtableId == 10) {
                                preference.addItem(subtable);
                                break;
                            }

                            if (subtableId == 4) {
                                preference.addItem(subtable);
                                break;
                            }

                            break;
                        default:
                            break;
                    }

                    // We are querying subtables by preference. The earlier
                    // subtable is preferred. So, stop looking for later ones
                    // once a preferable subtable is found.
                    if (found) {
                        break;
                    }
                }
            } finally {
                // The iterator is disposed when it supports Disposable, even when the scan leaves
                // early.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            if (found) {
                break;
            }
        }

        if (preference.size() > 0) {
            return (CmapSubtable) preference.get_Item(0);
        }

        return null;
    }

    /**
     * Returns the first entry of the first non-empty list in the map's iteration order, or null.
     */
    public CmapSubtable findFirstSubtable() {
        Iterator iterator = subtables.iterator();
        try {
            while (iterator.hasNext()) {
                ItemList subtableList = (ItemList) ((MapEntry) iterator.next()).getValue();
                if (subtableList.size() == 0) {
                    continue;
                }

                return ((SubtableEntry) subtableList.get_Item(0)).subtable;
            }

            return null;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Writes a cmap with a single encoding record for the preferred subtable, or writes nothing
     * when there is none.
     */
    @Override
    void writeTo(DataWriter writer) {
        CmapSubtable subtable = findPreferredSubtable();
        if (subtable == null) {
            return;
        }

        // Maps the chosen subtable back to its entry to get its platform and encoding IDs.
        SubtableEntry[] subTables = new SubtableEntry[]{findSubtableFor(subtable)};

        writer.writeShort(0);
        writer.writeShort(subTables.length);

        int offset = 0;

        for (int i = 0; i < subTables.length; ++i) {
            // serialize must run before length is read, because the offset of the next subtable's
            // data depends on it.
            subTables[i].serialize();

            writer.writeShort(TypeHelper.narrow(subTables[i].platformId, 8));
            writer.writeShort(TypeHelper.narrow(subTables[i].encodingId, 8));
            // Offsets count from the table start, past the 4-byte header and the 8-byte records.
            // With one record, the data starts at 4 + 8 + 0 = 12.
            writer.writeInt((4 + subTables.length * 8 + offset));

            offset += TypeHelper.narrow(subTables[i].length, 10);
        }

        // Data blocks follow the records in the same order, so the offsets written above line up.
        for (int i = 0; i < subTables.length; ++i) {
            writer.writeBytes(subTables[i].data, 0, subTables[i].data.length);
        }
    }

    /**
     * Linear search over all lists for the entry holding this subtable, compared with
     * DelegateUtils.areSame; returns null when none matches.
     */
    private SubtableEntry findSubtableFor(CmapSubtable subtable) {
        for (String key : (KeyCollection<String>) subtables.keySet()) {
            Iterator iterator = ((ItemList) subtables.get(key)).iterator();
            try {
                while (iterator.hasNext()) {
                    SubtableEntry entry = (SubtableEntry) iterator.next();
                    if (DelegateUtils.areSame(entry.subtable, subtable)) {
                        return entry;
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return null;
    }

    /**
     * (3, 0) is the Windows symbol encoding.
     */
    public boolean hasSymbolSubtable() {
        return findSubtables(3, 0).length > 0;
    }

    private String buildKey(int platformId, int encodingId) {
        return Strings.format(keyPattern, new Object[]{
                platformId, encodingId});
    }

    /**
     * Binds a subtable to its platform, encoding and format. After serialize it also holds the
     * written bytes and their length.
     */
    private static class SubtableEntry {
        public int platformId;
        public int encodingId;
        public int format;
        public byte[] data;
        public long length;
        public CmapSubtable subtable;

        public SubtableEntry(int platformId, int encodingId, int format, TableWriter root) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            this.subtable = new CmapRanges(platformId, encodingId, root);
        }

        /**
         * Writes the subtable through apply into a memory stream and copies the bytes into data
         * and length. The stream is disposed even when writing fails.
         */
        public void serialize() {
            ByteStream stream = new ByteStream();
            try {
                DataWriter writer = new DataWriter(stream);
                this.subtable.apply(writer);
                stream.flush();
                stream.setPosition(0L);
                data = stream.toArray();
                this.length = data.length;
            } finally {
                stream.dispose();
            }
        }
    }
}
