/*
 * Parses a font's cmap table from a stream, keeping each subtable of a recognized format in groups
 * keyed by its platform and encoding pair, and writes the table back out with just one subtable.
 * The constructor fills the groups. selectSubtable ranks the subtables by platform and encoding,
 * and mapCharacter, setUnicodeSubtable and writeTo all rely on it to pick one: mapCharacter builds
 * a glyph map from the pick, setUnicodeSubtable loads codes into it or adds a (3, 1) segment
 * subtable, and writeTo serializes only the pick.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.connector.collections.KeyValuePair2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.cmap.CmapSubtable;
import com.belvovio.viewer.internal.cmap.GroupCmapSubtable;
import com.belvovio.viewer.internal.cmap.HighByteCmapSubtable;
import com.belvovio.viewer.internal.cmap.SegmentCmapSubtable;
import com.belvovio.viewer.internal.cmap.TrimmedCmapSubtable;
import com.belvovio.viewer.internal.cmap.TrimmedArrayCmapSubtable;
import com.belvovio.viewer.internal.units.BinaryWriter;
import com.belvovio.viewer.internal.units.IntMap;
import com.belvovio.viewer.internal.units.StreamReader2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.MemoryStream;

import java.util.Iterator;

public class CmapTable extends FontTable {

    /**
     * Maps each key from buildKey to the entries read or added for that pair; a key is only
     * created together with its first entry, so no list here is empty.
     */
    private final Dictionary2<String, ItemList<CmapEntry>> subtableGroups = new Dictionary2<>();

    /**
     * Pairs a subtable with the ids it is filed under, plus the bytes that serialize produces for
     * output; data and length stay unset until serialize runs.
     */
    private static class CmapEntry {
        public int platformId;
        public int encodingId;
        public byte[] data;
        public long length;

        public CmapSubtable subtable;

        public CmapEntry(int platformId, int encodingId, FontTable parent) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            // A default segment subtable keeps the field non-null; both callers in this class
            // replace it right after construction.
            subtable = new SegmentCmapSubtable(platformId, encodingId, parent);
        }

        /**
         * Writes the subtable into an in-memory stream and keeps the bytes and their count for
         * writeTo; the stream is disposed even if writing throws.
         */
        public final void serialize() {
            MemoryStream stream = new MemoryStream();
            try {
                BinaryWriter writer = new BinaryWriter(stream);
                subtable.write(writer);
                stream.flush();
                stream.setPosition(0);
                data = stream.toArray();
                length = 0xFFFFFFFFL & data.length;
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }
    }

    public CmapTable(StreamReader2 stream) {
        // Encoding record offsets are relative to the start of the table, so that position is
        // captured before anything is read.
        int baseOffset = (int) stream.getBaseStream().getPosition();
        int version = 0xFFFF & stream.readUInt16();
        if (version != 0) {
            throw new ImageFormatException("Unexpected cmap table version.");
        }

        // Each record holds a platform id, an encoding id and a 32-bit offset; a count of zero
        // leaves no groups and ends in the exception below.
        int numTables = 0xFFFF & stream.readUInt16();
        for (int i = 0; i < numTables; ++i) {
            int platformId = stream.readUInt16();
            int encodingId = stream.readUInt16();

            int offset = stream.readInt32();

            // Remembers the position just past this record so the loop can get back to the record
            // list after jumping into the subtable body.
            int current = (int) stream.getBaseStream().getPosition();
            stream.getBaseStream().setPosition(baseOffset + offset);

            int format = 0xFFFF & stream.readUInt16();
            // formats above 6 carry an extra 16-bit field after the format
            if (format > 6) {
                stream.readUInt16();
            }

            CmapSubtable cmapSubtable = null;
            switch (format) {
                case 2:
                    cmapSubtable = new HighByteCmapSubtable(platformId, encodingId, this);
                    break;
                case 4:
                    // Because && binds before ||, format 4 is kept only for platform 0 with any
                    // encoding, or platform 3 with encoding 0 or 1; other format 4 subtables and
                    // unlisted formats are skipped unread.
                    if ((0xFFFF & platformId) == 0 || (0xFFFF & platformId) == 3 && ((0xFFFF & encodingId) == 1 || (0xFFFF & encodingId) == 0)) {
                        cmapSubtable = new SegmentCmapSubtable(platformId, encodingId, this);
                    }
                    break;
                case 6:
                    cmapSubtable = new TrimmedCmapSubtable(platformId, encodingId, this);
                    break;
                case 10:
                    cmapSubtable = new TrimmedArrayCmapSubtable(platformId, encodingId, this);
                    break;
                case 12:
                    cmapSubtable = new GroupCmapSubtable(platformId, encodingId, this);
                    break;
            }

            if (cmapSubtable != null) {
                cmapSubtable.read(stream);
                CmapEntry cmapEntry = new CmapEntry(platformId, encodingId, this);
                cmapEntry.subtable = cmapSubtable;

                String key = buildKey(platformId, encodingId);
                if (!subtableGroups.containsKey(key)) {
                    subtableGroups.set_Item(key, new ItemList<CmapEntry>());
                }

                subtableGroups.get_Item(key).addItem(cmapEntry);
            }

            // Without restoring this position, the next encoding record would be read from inside
            // the subtable data.
            stream.getBaseStream().setPosition(current);
        }

        if (subtableGroups.size() == 0) {
            throw new ImageFormatException("Cannot find a required cmap table.");
        }
    }

    /**
     * Builds the key from the "{0}_{1}" pattern, so two subtables share a group only when both of
     * their ids match.
     */
    private static String buildKey(int platformId, int encodingId) {
        return StringUtil.format("{0}_{1}", platformId, encodingId);
    }

    public final CmapSubtable[] findSubtables(int platformId, int encodingId) {
        String key = buildKey(platformId, encodingId);
        if (!subtableGroups.containsKey(key)) {
            return new CmapSubtable[0];
        }


        CmapEntry[] subtables = subtableGroups.get_Item(key).toArray(new CmapEntry[0]);

        ItemList<CmapSubtable> list = new ItemList<>();
        for (CmapEntry cmapEntry : subtables) {
            list.addItem(cmapEntry.subtable);
        }

        return list.toArray(new CmapSubtable[0]);
    }

    /**
     * Falls back in three steps: the subtable ranked by selectSubtable(false), then the first
     * subtable found in any group, then an empty GlyphMap flagged by hasSymbolTable.
     */
    public final GlyphMap mapCharacter(HorizontalMetrics horizontalMetrics) {
        CmapSubtable subtable = findBestSubtable();
        if (subtable != null) {
            return subtable.buildCharMap(horizontalMetrics);
        }
        subtable = findFirstSubtable();
        if (subtable != null) {
            return subtable.buildCharMap(horizontalMetrics);
        }

        return new GlyphMap(hasSymbolTable());
    }


    /**
     * The selected subtable is filled only when it is a SegmentCmapSubtable; otherwise a new
     * (3, 1) segment subtable is added.
     */
    public final void setUnicodeSubtable(IntMap dmap) {
        CmapSubtable subtable = selectSubtable(true);
        if (subtable instanceof SegmentCmapSubtable) {
            ((SegmentCmapSubtable) subtable).initFromCodeList(dmap);
        } else {
            SegmentCmapSubtable unicodeSubtable = new SegmentCmapSubtable(3, 1, this);
            unicodeSubtable.initFromCodeList(dmap);

            CmapEntry entry = new CmapEntry(3, 1, this);
            entry.subtable = unicodeSubtable;

            // The new entry joins any existing (3, 1) group instead of replacing it, so
            // findSubtables(3, 1) also returns the older subtables.
            String key = buildKey(3, 1);
            if (!subtableGroups.containsKey(key)) {
                subtableGroups.set_Item(key, new ItemList<CmapEntry>());
            }

            subtableGroups.get_Item(key).addItem(entry);
        }
    }

    public final CmapSubtable findBestSubtable() {
        return selectSubtable(false);
    }

    /**
     * Scans the groups in dictionary order until found is set. Platforms 0 and 2, and (3, 4), are
     * appended, while (3, 0), (3, 1) and (3, 10) are inserted at the front; other pairs are
     * ignored. A (3, 0) always stops the scan, a (3, 1) stops it only with allowSymbol, and a (3,
     * 10) only without it. Visiting (0, 3), (3, 1) and (3, 10) with false gives [3_10, 3_1, 0_3],
     * so (3, 10) is returned; with true the scan stops at [3_1, 0_3]. The result is null when
     * nothing qualifies.
     */
    public final CmapSubtable selectSubtable(boolean allowSymbol) {
        ItemList<CmapSubtable> fallbacks = new ItemList<>();
        boolean found = false;
        Iterator<String> _default = subtableGroups.getKeys().getEnumerator();
        try {
            while (_default.hasNext() && !found) {
                String key = _default.next();
                Iterator<CmapEntry> it = subtableGroups.get_Item(key).getEnumerator();
                try {
                    while ((it.hasNext() && !found)) {
                        CmapSubtable st = it.next().subtable;
                        int platformId = st.getPlatformId();
                        switch (platformId) {
                            case 0:
                                fallbacks.addItem(st);
                                break;
                            case 2:
                                fallbacks.addItem(st);
                                break;
                            case 3:
                                switch (st.getEncodingId() & 0xFFFF) {
                                    case 0:
                                        fallbacks.insertItem(0, st);
                                        found = true;
                                        break;
                                    case 1:
                                        fallbacks.insertItem(0, st);
                                        found = allowSymbol;
                                        break;
                                    case 10:
                                        fallbacks.insertItem(0, st);
                                        found = !allowSymbol;
                                        break;
                                    case 4:
                                        fallbacks.addItem(st);
                                        break;
                                }
                                break;
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(_default, Disposable.class)) {
                ((Disposable) _default).dispose();
            }
        }

        if (fallbacks.size() > 0) {
            return fallbacks.get_Item(0);
        }

        return null;
    }

    /**
     * Returns the first entry's subtable from the first non-empty group in dictionary iteration
     * order, or null when there are no groups.
     */
    public final CmapSubtable findFirstSubtable() {
        Iterator<KeyValuePair2<String, ItemList<CmapEntry>>> it = subtableGroups.getEnumerator();
        try {
            while (it.hasNext()) {
                KeyValuePair2<String, ItemList<CmapEntry>> pair = it.next();
                if (pair.getValue().size() != 0) {
                    return pair.getValue().get_Item(0).subtable;
                }
            }
        } finally {
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        return null;
    }

    @Override
    public void writeTo(BinaryWriter writer) {
        // Only the subtable picked with allowSymbol true is written, so the output has one
        // encoding record; when there is no pick, nothing is written.
        CmapSubtable cmapSubtable = selectSubtable(true);
        if (cmapSubtable == null) {
            return;
        }

        CmapEntry[] entries = new CmapEntry[]{findEntry(cmapSubtable)};

        writer.writeShort(0);

        writer.writeShort(0xFFFF & entries.length);

        int tableOffset = 0;
        for (int i = 0; i < entries.length; ++i) {
            CmapEntry entry = entries[i];
            // Serializing first sets entry.length, and the offset of the next record depends on
            // it.
            entry.serialize();
            writer.writeShort(0xFFFF & entry.platformId);
            writer.writeShort(0xFFFF & entry.encodingId);

            // Offsets skip the 4-byte header and 8 bytes per record (two ids and an offset); with
            // one entry, 4 + 8 * 1 + 0 = 12.
            writer.writeInt(4 + 8 * entries.length + tableOffset);

            tableOffset += (int) entry.length;
        }

        // Bodies follow all the records in the same order, so each one starts at the offset
        // written for it.
        for (int i = 0; i < entries.length; ++i) {
            writer.writeBytes(entries[i].data, 0, entries[i].data.length);
        }
    }

    /**
     * Matches by reference, not equality, and returns null when the instance belongs to no entry.
     */
    private CmapEntry findEntry(CmapSubtable cmapSubtable) {
        Iterator<String> _default = subtableGroups.getKeys().getEnumerator();
        try {
            while (_default.hasNext()) {
                String key = _default.next();
                Iterator<CmapEntry> it = subtableGroups.get_Item(key).getEnumerator();
                try {
                    while (it.hasNext()) {
                        CmapEntry entry = it.next();
                        if (ObjectUtils.referenceEquals(entry.subtable, cmapSubtable)) {
                            return entry;
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
            }
        } finally {
            if (TypeUtil.isAssignable(_default, Disposable.class)) {
                ((Disposable) _default).dispose();
            }
        }

        return null;
    }

    /**
     * True when at least one subtable of a kept format was filed under platform 3, encoding 0.
     */
    public final boolean hasSymbolTable() {
        return findSubtables(3, 0).length > 0;
    }
}
