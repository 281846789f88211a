/*
 * Parses an OpenType cmap table from a FontReader and hands out its character-to-glyph subtables.
 * The constructor walks the encoding records, reads each supported subtable at its offset and
 * files it under a "platform_encoding" key; a key may hold several subtables. buildGlyphMap turns
 * the best subtable into a GlyphMap, trying findPreferred first, then findAny, then an empty map.
 * The reader must sit at the table start when the constructor runs, because subtable offsets are
 * added to that position.
 */
package com.belvovio.viewer.internal.font.cache2;

import com.belvovio.viewer.internal.font.cmap.subtable.CmapSubtable;
import com.belvovio.viewer.internal.font.cmap.subtable.Format12Subtable;
import com.belvovio.viewer.internal.font.cmap.subtable.Format2Subtable;
import com.belvovio.viewer.internal.font.cmap.subtable.Format4Subtable;
import com.belvovio.viewer.internal.font.cmap.subtable.Format6Subtable;
import com.belvovio.viewer.internal.engine.core.shared.drawing.fontio.FontReader;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.engine.core.shared.drawing.runtime.TypeHelper;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.engine.core.shared.system.collections.Dictionary;
import com.belvovio.viewer.internal.engine.core.shared.system.collections.KeyValuePair;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.engine.core.shared.system.exceptions.InvalidOperationException2;

import java.util.Iterator;

public class CmapTable extends FontTable {
    private String keyFormat;
    /**
     * Maps each key from buildKey to an ItemList of CmapEntry, kept in the order the records
     * appear.
     */
    private Dictionary subtablesByKey;

    public CmapTable(final FontReader reader) {
        this.keyFormat = "{0}_{1}";
        this.subtablesByKey = new Dictionary();
        // Offsets in the encoding records count from this point, the start of the table.
        final int position = (int) reader.getStream().getPosition();
        final int version = reader.readUInt16() & 0xFFFF;
        if (version != 0) {
            throw new InvalidOperationException2("Unexpected cmap table version.");
        }
        final int numberTables = reader.readUInt16() & 0xFFFF;
        for (int i = 0; i < numberTables; ++i) {
            final int platformId = reader.readUInt16();
            final int encodingId = reader.readUInt16();
            final int subtableAddress = reader.readInt32();
            // Position of the next encoding record. It is restored at the end of each pass, after
            // the stream has jumped to the subtable.
            final int last = (int) reader.getStream().getPosition();
            // Skips negative offsets and offsets whose sum with position wraps past the int range.
            // The stream has only read forward, so it already sits at the next record and no
            // restore is needed.
            if (subtableAddress < 0 || position + subtableAddress < position) {
                continue;
            }
            CmapSubtable subtable = null;
            reader.getStream().setPosition(position + subtableAddress);
            int format = reader.readUInt16();
            // Formats above 6 have one more 16-bit field here, which is skipped.
            if ((format & 0xFFFF) > 6) {
                reader.readUInt16();
            }
            // Only formats 2, 4, 6 and 10 get a subtable, and format 4 only for platform 0 or for
            // platform 3 with encoding 0 or 1. Any other record is passed over without error.
            switch (format) {
                case 2: {
                    subtable = new Format2Subtable(platformId, encodingId, this);
                    break;
                }
                case 4: {
                    if ((platformId & 0xFFFF) == 0) {
                        subtable = new Format4Subtable(platformId, encodingId, this);
                        break;
                    }
                    if ((platformId & 0xFFFF) == 3 && (((encodingId & 0xFFFF) == 1) || ((encodingId & 0xFFFF) == 0))) {
                        subtable = new Format4Subtable(platformId, encodingId, this);
                        break;
                    }
                    break;
                }
                case 6: {
                    subtable = new Format6Subtable(platformId, encodingId, this);
                    break;
                }
                case 10: {
                    subtable = new Format12Subtable(platformId, encodingId, this);
                    break;
                }
            }
            // The subtable reads its data from the current stream position, just past the format
            // field and, for formats above 6, the extra field.
            if (subtable != null) {
                subtable.readData(reader);
                // The entry stores the format as an unsigned value, and its subtable field is
                // replaced with the parsed subtable right after construction.
                final CmapEntry entry = new CmapEntry(platformId, encodingId, format & 0xFFFF, this);
                entry.subtable = subtable;
                final String key = this.buildKey(platformId, encodingId);
                if (!this.subtablesByKey.containsKey(key)) {
                    this.subtablesByKey.set_Item(key, new ItemList<CmapEntry>());
                }
                ((ItemList) this.subtablesByKey.get_Item(key)).addItem(entry);
            }
            reader.getStream().setPosition(last);
        }
        // Each stored key holds at least one entry, so an empty dictionary means no record had
        // both a supported format and a usable offset.
        if (this.subtablesByKey.size() == 0) {
            throw new InvalidOperationException2("Cannot find a required cmap table.");
        }
    }

    /**
     * Returns a new array on each call, empty when no subtable was stored under that platform and
     * encoding.
     */
    public final CmapSubtable[] getSubtables(final int platformId, final int encodingId) {
        final String key = this.buildKey(platformId, encodingId);
        if (!this.subtablesByKey.containsKey(key)) {
            return new CmapSubtable[0];
        }
        final CmapEntry[] entries = (CmapEntry[]) ((ItemList) this.subtablesByKey.get_Item(key)).toArray(new CmapEntry[0]);
        final ItemList<CmapSubtable> subtables = new ItemList<CmapSubtable>();
        final CmapEntry[] array = entries;
        for (final CmapEntry e : array) {
            subtables.addItem(e.subtable);
        }
        return (CmapSubtable[]) subtables.toArray(new CmapSubtable[0]);
    }

    /**
     * The last fallback builds an empty GlyphMap and passes it whether a platform 3, encoding 0
     * subtable exists.
     */
    public final GlyphMap buildGlyphMap(final HorizontalMetrics hmtx) {
        CmapSubtable subtable = this.findPreferred();
        if (subtable != null) {
            return subtable.buildCharMap(hmtx);
        }
        subtable = this.findAny();
        if (subtable != null) {
            return subtable.buildCharMap(hmtx);
        }
        return new GlyphMap(this.hasUnicodeSubtable());
    }

    // Prefers Windows symbol or Unicode BMP subtables; stops at the first one found.
    public final CmapSubtable findPreferred() {
        final ItemList<CmapSubtable> preferredSubtables = new ItemList<CmapSubtable>();
        boolean stop = false;

        // Example: with keys 0_3 then 3_1, the platform 0 subtable is appended, then the 3/1
        // subtable is put at the front and stop ends both loops, so 3/1 is returned. Without a 3/0
        // or 3/1 subtable, the first platform 0, platform 2, 3/10 or 3/4 subtable met wins, in the
        // order getKeys yields; other platforms are never chosen here.
        final Iterator keys = this.subtablesByKey.getKeys().iterator();
        try {
            while (keys.hasNext()) {
                final String key = (String) keys.next();
                final Iterator entries = ((ItemList) this.subtablesByKey.get_Item(key)).iterator();
                try {
                    while (entries.hasNext()) {
                        final CmapSubtable sub = ((CmapEntry) entries.next()).subtable;
                        switch (sub.getPlatformId()) {
                            case 0: {
                                preferredSubtables.addItem(sub);
                                break;
                            }
                            case 3: {
                                if ((sub.getEncodingId() & 0xFFFF) == 0) {
                                    preferredSubtables.insertItem(0, sub);
                                    stop = true;
                                    break;
                                }
                                if ((sub.getEncodingId() & 0xFFFF) == 1) {
                                    preferredSubtables.insertItem(0, sub);
                                    stop = true;
                                    break;
                                }
                                if ((sub.getEncodingId() & 0xFFFF) == 10) {
                                    preferredSubtables.addItem(sub);
                                    break;
                                }
                                if ((sub.getEncodingId() & 0xFFFF) == 4) {
                                    preferredSubtables.addItem(sub);
                                    break;
                                }
                                break;
                            }
                            case 2: {
                                preferredSubtables.addItem(sub);
                                break;
                            }
                        }
                        if (stop) {
                            break;
                        }
                    }
                } finally {
                    // Iterators that implement Disposable are disposed in finally, which also
                    // covers an early exit by break.
                    if (TypeHelper.isInstanceOf(entries, Disposable.class)) {
                        ((Disposable) entries).dispose();
                    }
                }
                if (stop) {
                    break;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(keys, Disposable.class)) {
                ((Disposable) keys).dispose();
            }
        }
        if (preferredSubtables.size() > 0) {
            return preferredSubtables.get_Item(0);
        }
        return null;
    }

    public final CmapSubtable findAny() {
        // Returns the first entry of the first non-empty list, whatever its platform or encoding.
        final Iterator iterator = this.subtablesByKey.iterator();
        try {
            while (iterator.hasNext()) {
                final ItemList entries = (ItemList) ((KeyValuePair) iterator.next()).getValue();
                if (entries.size() != 0) {
                    return ((CmapEntry) entries.get_Item(0)).subtable;
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * True when at least one subtable was stored under platform 3, encoding 0.
     */
    public final boolean hasUnicodeSubtable() {
        return this.getSubtables(3, 0).length > 0;
    }

    /**
     * Example: platform 3 and encoding 1 give the key 3_1.
     */
    private String buildKey(final int platformId, final int encodingId) {
        return StringHelper.format(this.keyFormat, new Object[]{platformId, encodingId});
    }

    /**
     * One stored cmap record: its ids, its format and the subtable read for it.
     */
    private static class CmapEntry {
        public int platformId;
        public int encodingId;

        public int format;

        public CmapSubtable subtable;

        /**
         * The Format4Subtable made here is replaced by the CmapTable constructor with the parsed
         * subtable right after construction.
         */
        public CmapEntry(final int platformId, final int encodingId, final int format, final FontTable fontTable) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            this.subtable = new Format4Subtable(platformId, encodingId, fontTable);
        }
    }

}
