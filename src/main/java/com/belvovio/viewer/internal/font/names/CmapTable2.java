/*
 * Parses a font's cmap table and keeps the supported encoding subtables, grouped by platform and
 * encoding id, for later glyph lookups. The constructor walks each encoding record, jumps to its
 * subtable, reads it through the matching CmapSubtable class and returns to the record list.
 * findGlyph then picks one stored subtable, using findFirstSubtable's preference order or else
 * findAnySubtable, and builds a GlyphLookup from it together with the hmtx metrics.
 */
package com.belvovio.viewer.internal.font.names;

import com.belvovio.viewer.internal.c.a.a.c.cmap.CmapFormat10Subtable;
import com.belvovio.viewer.internal.c.a.a.c.cmap.CmapFormat2Subtable;
import com.belvovio.viewer.internal.c.a.a.c.cmap.CmapFormat4Subtable;
import com.belvovio.viewer.internal.c.a.a.c.cmap.CmapFormat6Subtable;
import com.belvovio.viewer.internal.c.a.a.c.cmap.CmapSubtable;
import com.belvovio.viewer.internal.core.engine.shared.common.misc.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;
import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.collections.MapEntry;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

import java.util.Iterator;

/**
 * Contains information about character encodings supported by the font.
 *
 */
public class CmapTable2 extends FontTable {

    /**
     * Pattern that turns a platform id and an encoding id into a map key; the constructor and
     * getSubtables both build keys through makeKey, so stored and requested keys match.
     */
    private String keyPattern;

    /**
     * Maps each key to an ArrayList2 of SubtableEntry in read order; several subtables with the
     * same platform and encoding pair are appended to one list rather than replacing each other.
     */
    private HashTable subtables;

    public CmapTable2(BinaryReader reader) {
        this.subtables = new HashTable();
        this.keyPattern = "{0}_{1}";

        // Encoding record offsets are relative to the start of the cmap table, so this position is
        // captured before anything is read.
        int tableStart = (int) reader.getStream().position();

        int version = reader.readUInt16();
        if ((version & 0xFFFF) != 0) {
            throw new InvalidOperationException2("Unexpected cmap table version.");
        }

        // Masking keeps the count non-negative even when the top bit of the 16-bit value is set.
        int numTables = reader.readUInt16() & 0xFFFF;

        for (int i = 0; i < numTables; i++) {
            int platformId = reader.readUInt16();
            int encodingId = reader.readUInt16();
            int offset = reader.readInt32();

            // Position just past this 8-byte encoding record; it is handed back to
            // releaseAsyncWaiter at the end of the iteration so the next record is read from the
            // right place.
            int savedPosition = (int) reader.getStream().position();

            // tableStart + offset is handed over before the subtable's own format field is read.
            reader.getStream().releaseAsyncWaiter(tableStart + offset);

            int format = reader.readUInt16();

            // Formats above 6 carry an extra 16-bit reserved field after the format.
            if ((format & 0xFFFF) > 6) {
                reader.readUInt16();
            }

            CmapSubtable subtable = null;

            // Formats other than 2, 4, 6 and 10 leave subtable null, so their records are skipped
            // without an entry.
            switch (format) {
                case 2:
                    subtable = new CmapFormat2Subtable(platformId, encodingId, this);
                    break;
                case 4:
                    // Format 4 is kept only for platform 0, or for platform 3 with encoding 0 or
                    // 1; other format 4 records are dropped.
                    if ((((platformId & 0xFFFF) == 0) ||
                            (((platformId & 0xFFFF) == 3) && (((encodingId & 0xFFFF) == 1) || ((encodingId & 0xFFFF) == 0))))) {
                        subtable = new CmapFormat4Subtable(platformId, encodingId, this);
                    }

                    break;
                case 6:
                    subtable = new CmapFormat6Subtable(platformId, encodingId, this);
                    break;
                case 10:
                    subtable = new CmapFormat10Subtable(platformId, encodingId, this);
                    break;
            }

            if (subtable != null) {
                subtable.readTable(reader);

                // The entry's subtable is replaced on the next line with the subtable that was
                // just read.
                SubtableEntry entry = new SubtableEntry(platformId, encodingId, (format & 0xFFFF), this);
                entry.subtable = subtable;
                String key = makeKey(platformId, encodingId);
                if (!this.subtables.containsKey(key)) {
                    this.subtables.set(key, new ArrayList2<SubtableEntry>());
                }

                ((ArrayList2) this.subtables.lookup(key)).add(entry);
            }

            reader.getStream().releaseAsyncWaiter(savedPosition);
        }

        // Throws when no record had a supported format, so a constructed table always holds at
        // least one list with one entry.
        if (this.subtables.size() == 0) {
            throw new InvalidOperationException2("Cannot find a required cmap table.");
        }
    }

    /**
     * Returns an empty array for an unknown pair; otherwise the subtables in the order they were
     * read.
     */
    public final CmapSubtable[] getSubtables(int platformId, int encodingId) {
        String key = makeKey(platformId, encodingId);

        if (!this.subtables.containsKey(key)) {
            return new CmapSubtable[0];
        }

        SubtableEntry[] entries = (SubtableEntry[]) ((ArrayList2) this.subtables.lookup(key)).toArray(new SubtableEntry[0]);
        ArrayList2<CmapSubtable> result = new ArrayList2<CmapSubtable>();
        for (SubtableEntry entry : entries) {
            result.add(entry.subtable);
        }

        return (CmapSubtable[]) result.toArray(new CmapSubtable[0]);
    }

    /**
     * Falls back from the preferred subtable to any stored one; the final case builds an empty
     * lookup.
     */
    public final GlyphLookup findGlyph(HmtxTable hmtx) {
        CmapSubtable sub = this.findFirstSubtable();
        if (sub != null) {
            return sub.buildCharMap(hmtx);
        }

        sub = this.findAnySubtable();
        if (sub != null) {
            return sub.buildCharMap(hmtx);
        }

        // make empty glyph lookup
        return new GlyphLookup(this.hasUnicodeSubtable());
    }

    /**
     * Builds a candidate list: platforms 0 and 2 and platform 3 encodings 10 and 4 are appended,
     * while platform 3 encodings 0 and 1 go to the front and stop the search; other pairs are
     * ignored. For example, if a (0,3) subtable is seen before (3,1), the list becomes
     * [(3,1),(0,3)] and (3,1) is returned. Without a front insertion, the result is the first
     * accepted subtable in the HashTable's key order, or null if none was accepted.
     */
    public final CmapSubtable findFirstSubtable() {

        ArrayList2<CmapSubtable> result = new ArrayList2<CmapSubtable>();

        boolean found = false;

        Iterator keyIterator = this.subtables.keys().getEnumerator();
        try {
            // The label lets a preferred platform 3 subtable end both the entry loop and the key
            // loop at once.
            loop:
            while (keyIterator.hasNext()) {
                String key = (String) keyIterator.next();
                Iterator entryIterator = ((ArrayList2) this.subtables.lookup(key)).iterate();
                try {
                    while (entryIterator.hasNext()) {
                        CmapSubtable subtable = ((SubtableEntry) entryIterator.next()).subtable;

                        // platform 3 is Windows; encodings 0 and 1 are preferred over all others
                        switch (subtable.getPlatformId()) {
                            case 0: {
                                result.add(subtable);
                                break;
                            }

                            case 2: {
                                result.add(subtable);
                                break;
                            }

                            case 3: {
                                if ((subtable.getEncodingId() & 0xFFFF) == 0) {
                                    result.insert(0, subtable);
                                    found = true;
                                } else if ((subtable.getEncodingId() & 0xFFFF) == 1) {
                                    result.insert(0, subtable);
                                    found = true;
                                } else if ((subtable.getEncodingId() & 0xFFFF) == 10) {
                                    result.add(subtable);
                                } else if ((subtable.getEncodingId() & 0xFFFF) == 4) {
                                    result.add(subtable);
                                }

                                break;
                            }
                        }

                        if (found) {
                            break loop;
                        }
                    }
                } finally {
                    // Iterators are disposed in finally blocks, so they are released even when the
                    // search leaves early through break loop.
                    if (CharFactory.isInstanceOf(entryIterator, Disposable.class)) {
                        ((Disposable) entryIterator).dispose();
                    }
                }
            }
        } finally {
            if (CharFactory.isInstanceOf(keyIterator, Disposable.class)) {
                ((Disposable) keyIterator).dispose();
            }
        }

        if (result.size() > 0) {
            return (CmapSubtable) result.get(0);
        }

        return null;
    }

    /**
     * Returns the first subtable of the first non-empty list in entry iteration order, or null if
     * every list is empty.
     */
    public final CmapSubtable findAnySubtable() {
        Iterator entryIterator = this.subtables.entryIterator();
        try {
            while (entryIterator.hasNext()) {
                ArrayList2 val = (ArrayList2) ((MapEntry) entryIterator.next()).getValue();
                if (val.size() == 0) {
                    continue;
                }
                return ((SubtableEntry) val.get(0)).subtable;
            }

            return null;
        } finally {
            if (CharFactory.isInstanceOf(entryIterator, Disposable.class)) {
                ((Disposable) entryIterator).dispose();
            }
        }
    }

    /**
     * True only when some subtable was stored under platform 3, encoding 0.
     */
    public final boolean hasUnicodeSubtable() {
        return this.getSubtables(3, 0).length > 0;
    }

    private String makeKey(int platformId, int encodingId) {
        return StringUtils.format(keyPattern, new Object[]{Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    /**
     * Record kept per stored subtable; the ids and the masked format are kept alongside the
     * subtable itself.
     */
    private static class SubtableEntry {
        public int platformId;
        public int encodingId;
        public CmapSubtable subtable;
        public int format;

        public SubtableEntry(int platformId, int encodingId, int format, FontTable table) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            this.subtable = new CmapFormat4Subtable(platformId, encodingId, table);
        }
    }
}
