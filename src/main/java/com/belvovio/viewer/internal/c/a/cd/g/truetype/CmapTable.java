/*
 * Parses a TrueType cmap table from a BinaryReader into loaded subtables grouped by platform and
 * encoding ID, then picks one of them to build a CharacterMap. The constructor reads each encoding
 * record, jumps to that record's subtable, and builds a subtable object for formats 2, 4, 6 and
 * 10. Each subtable loads itself, and the constructor then returns the stream to the next record.
 * Loaded subtables are stored in an AttributeMap under a key built by createKey, each key holding
 * a list in file order. getGlyphMapping tries findBestSubtable, then findFallbackSubtable, then an
 * empty CharacterMap, and both search methods read only that map.
 */
package com.belvovio.viewer.internal.c.a.cd.g.truetype;

import com.belvovio.viewer.internal.font.cmap.CmapSubtable;
import com.belvovio.viewer.internal.font.cmap.HighByteCmapSubtable;
import com.belvovio.viewer.internal.font.cmap.SegmentCmapSubtable;
import com.belvovio.viewer.internal.font.cmap.TrimmedArrayCmapSubtable;
import com.belvovio.viewer.internal.font.cmap.TrimmedCmapSubtable;
import com.belvovio.viewer.internal.shaded.engine.text.core.collections.AttributeMap;
import com.belvovio.viewer.internal.shaded.engine.text.core.collections.MapEntry;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.shaded.engine.text.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.fonts.BinaryReader;
import com.belvovio.viewer.internal.shaded.engine.text.core.typing.TypeChecks;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CmapTable extends FontTableBase {
    /**
     * Format pattern used by createKey; the constructor and getSubtables both build keys through
     * it, so lookups match stored keys.
     */
    private final String keyFormat = "{0}_{1}";
    /**
     * Maps each platform/encoding key to an ItemList of CmapEntry in record order; a key exists
     * only once a subtable under it has loaded.
     */
    private final AttributeMap tables = new AttributeMap();

    public CmapTable(BinaryReader reader) {
        super();
        // Record offsets are relative to the start of the cmap table, so that position is captured
        // before the header is read.
        int startPosition = (int) reader.getStream().getPosition();

        // Only version 0 is accepted; any other value aborts parsing.
        if ((reader.readUnsignedShort() & 0xffff) != 0) {
            throw new InvalidOperationException2("Unexpected cmap table version.");
        }

        int count = reader.readUnsignedShort() & 0xffff;
        for (int i = 0; i < count; i++) {
            int pid = reader.readUnsignedShort();
            int eid = reader.readUnsignedShort();
            int offset = reader.readInt();
            // Position just after this record, so the loop can come back to it once the subtable
            // body has been read.
            int current = (int) reader.getStream().getPosition();

            reader.getStream().setPosition(startPosition + offset);
            int fmt = reader.readUnsignedShort();
            // Formats above 6, such as 10, carry a reserved 16-bit word after the format, so it is
            // skipped before load reads the rest.
            if ((fmt & 0xffff) > 6) {
                reader.readUnsignedShort();
            }

            CmapSubtable subtable = null;
            // Formats other than 2, 4, 6 and 10 leave subtable null, so the record is ignored.
            switch (fmt) {
                case 2:
                    subtable = new HighByteCmapSubtable(pid, eid, this);
                    break;
                case 4:
                    // Format 4 is kept only for platform 0, or for platform 3 with encoding 0 or
                    // 1; other combinations are ignored.
                    if ((pid & 0xffff) == 0 || ((pid & 0xffff) == 3 && ((eid & 0xffff) == 1 || (eid & 0xffff) == 0))) {
                        subtable = new SegmentCmapSubtable(pid, eid, this);
                    }

                    break;
                case 6:
                    subtable = new TrimmedCmapSubtable(pid, eid, this);
                    break;
                case 10:
                    subtable = new TrimmedArrayCmapSubtable(pid, eid, this);
                    break;
            }

            if (subtable != null) {
                subtable.load(reader);

                // The loaded subtable is assigned after construction, so entry.subtable refers to
                // the object that actually read the data.
                CmapEntry entry = new CmapEntry(pid, eid, fmt & 0xffff, this);
                entry.subtable = subtable;

                String key = createKey(pid, eid);
                // Several records with the same IDs append to one list instead of replacing each
                // other.
                if (!tables.containsKey(key)) {
                    tables.add(key, new ItemList<CmapEntry>());
                }

                ((ItemList<CmapEntry>) tables.get(key)).addItem(entry);
            }

            // load moves the stream into the subtable body; without restoring the position the
            // next record would be read from the wrong place.
            reader.getStream().setPosition(current);
        }

        // A font whose records all use unsupported formats fails here, so a constructed table
        // always holds at least one subtable.
        if (tables.size() == 0) {
            throw new InvalidOperationException2("Cannot find a required cmap table.");
        }
    }

    /**
     * Returns the subtables stored under the given IDs in file order, or an empty array if there
     * are none; e.g. a single format-4 record for (3, 1) makes getSubtables(3, 1) return one
     * element.
     */
    public final CmapSubtable[] getSubtables(int platformId, int encodingId) {
        String key = createKey(platformId, encodingId);
        if (!tables.containsKey(key)) {
            return new CmapSubtable[0];
        }

        CmapEntry[] entries = (CmapEntry[]) ((ItemList<CmapEntry>) tables.get(key)).toArray(new CmapEntry[0]);
        ItemList<CmapSubtable> result = new ItemList<CmapSubtable>();
        for (CmapEntry entry : entries) {
            result.addItem(entry.subtable);
        }

        return (CmapSubtable[]) result.toArray(new CmapSubtable[0]);
    }

    /**
     * Uses the preferred subtable if one exists, otherwise any stored subtable; an empty
     * CharacterMap flagged with hasUnicodeSubtable is the last resort.
     */
    public final CharacterMap getGlyphMapping(HmtxTable hmtx) {
        CmapSubtable cmap;

        cmap = findBestSubtable();
        if (cmap != null) {
            return cmap.buildCharMap(hmtx);
        }

        cmap = findFallbackSubtable();
        if (cmap != null) {
            return cmap.buildCharMap(hmtx);
        }

        return new CharacterMap(hasUnicodeSubtable());
    }

    /**
     * Walks the keys in map order. Subtables for platform 0, platform 2, and platform 3 with
     * encoding 10 or 4 are appended as candidates, and the first list item is returned. For
     * example, records (0,3) then (3,1) return the (3,1) subtable, while (0,3) then (3,10) return
     * (0,3). Subtables for other platforms, such as 1, are never candidates.
     */
    public final CmapSubtable findBestSubtable() {
        ItemList<CmapSubtable> subtables = new ItemList<CmapSubtable>();
        // platform 3 with encoding 0 or 1 goes first and ends the search
        boolean found = false;

        Iterator keys = tables.getKeys().iterator();
        try {
            while (!found && keys.hasNext()) {
                String key = (String) keys.next();
                Iterator entries = ((ItemList<CmapEntry>) tables.get(key)).iterator();
                try {
                    while (!found && entries.hasNext()) {
                        CmapSubtable subtable = ((CmapEntry) entries.next()).subtable;
                        switch (subtable.getPlatformId()) {
                            case 0:
                                subtables.addItem(subtable);
                                break;

                            case 3:
                                if ((subtable.getEncodingId() & 0xffff) == 0) {
                                    subtables.insertItem(0, subtable);
                                    found = true;
                                } else if ((subtable.getEncodingId() & 0xffff) == 1) {
                                    subtables.insertItem(0, subtable);
                                    found = true;
                                } else if ((subtable.getEncodingId() & 0xffff) == 10) {
                                    subtables.addItem(subtable);
                                } else if ((subtable.getEncodingId() & 0xffff) == 4) {
                                    subtables.addItem(subtable);
                                }

                                break;

                            case 2:
                                subtables.addItem(subtable);
                                break;
                        }
                    }
                } finally {
                    // Iterators that implement Disposable are disposed on every exit path,
                    // including the early stop and exceptions.
                    if (TypeChecks.isInstance(entries, Disposable.class)) {
                        ((Disposable) entries).dispose();
                    }
                }
            }
        } finally {
            if (TypeChecks.isInstance(keys, Disposable.class)) {
                ((Disposable) keys).dispose();
            }
        }

        // Null only when no stored subtable matched any of the listed platform/encoding cases.
        if (subtables.size() > 0) {
            return (CmapSubtable) subtables.get_Item(0);
        }

        return null;
    }

    /**
     * Returns the first entry of the first non-empty list in the map's iteration order, whatever
     * its platform or format; returns null only if every list is empty.
     */
    public final CmapSubtable findFallbackSubtable() {
        Iterator iterator = tables.iterator();
        try {
            while (iterator.hasNext()) {
                ItemList<CmapEntry> list = (ItemList<CmapEntry>) ((MapEntry) iterator.next()).getValue();
                if (list.size() == 0) {
                    continue;
                }

                return ((CmapEntry) list.get_Item(0)).subtable;
            }

            return null;
        } finally {
            if (TypeChecks.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * True only when a platform 3 encoding 0 subtable was loaded.
     */
    public final boolean hasUnicodeSubtable() {
        return getSubtables(3, 0).length > 0;
    }

    private String createKey(int platformId, int encodingId) {
        return Strings.format(keyFormat, new Object[]{Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    /**
     * Pairs a loaded subtable with its record's IDs and unsigned format; within this class only
     * the subtable field is read back.
     */
    private static class CmapEntry {
        public CmapEntry(int pid, int eid, int format, FontTableBase owner) {
            this.platformId = pid;
            this.encodingId = eid;
            this.format = format;
            this.subtable = new SegmentCmapSubtable(pid, eid, owner);
        }

        public int platformId;
        public int encodingId;
        public int format;
        public CmapSubtable subtable;
    }

}
