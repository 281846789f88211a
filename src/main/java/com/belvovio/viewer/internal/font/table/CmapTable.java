/*
 * Parses a cmap table from the reader's position by walking every encoding record, seeking to its
 * subtable, parsing formats 2, 6 and 10 and, for format 4, only platform 0 or platform 3 with
 * encoding 0 or 1, then seeking back. Parsed subtables are grouped in lists keyed by a
 * platform_encoding string, so duplicate records for one pair are all kept. findGlyph picks one
 * subtable by preference, a platform 3 encoding 0 or 1 table first, then other accepted Unicode
 * candidates, then the first group found, and builds the glyph map from it.
 */
package com.belvovio.viewer.internal.font.table;

import com.belvovio.viewer.internal.core.engine.text.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.core.engine.text.shared.arrays.Strings;
import com.belvovio.viewer.internal.cmap2.CmapSubtable;
import com.belvovio.viewer.internal.cmap2.HighByteCmap;
import com.belvovio.viewer.internal.cmap2.SegmentCmap;
import com.belvovio.viewer.internal.cmap2.TrimmedCmap;
import com.belvovio.viewer.internal.cmap2.WideTrimmedCmap;
import com.belvovio.viewer.internal.core.engine.text.shared.collections.MapEntry;
import com.belvovio.viewer.internal.core.engine.text.shared.collections.ObjectMap;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.core.engine.text.shared.runtime.TypeUtils;
import com.belvovio.viewer.internal.core.engine.text.shared.support.FontDataReader;

import java.util.Iterator;

/**
 * Provides access to CMap subtables and character index.
 */
public class CmapTable extends FontTable
{
    /**
     * Placeholders take the platform and encoding IDs, so platform 3 with encoding 1 becomes the
     * key 3_1.
     */
    private String keyFormat = "{0}_{1}";
    /**
     * Maps each key to a VersionedList of SubtableEntry; every list gets its first entry as soon
     * as it is created.
     */
    private ObjectMap subtables = new ObjectMap();

    public CmapTable(FontDataReader reader)
    {
        // Subtable offsets are relative to the table start, so that position is saved before any
        // field is read.
        int position = (int) reader.getStream().getPosition();
        int version = reader.readUInt16();
        // Only version 0 is accepted; anything else aborts the whole parse.
        if ((version & 0xffff) != 0)
        {
            throw new InvalidOperationException("Unexpected cmap table version.");
        }
        int numTables = reader.readUInt16() & 0xffff;
        for (int i = 0; i < numTables; i++)
        {
            int platformId = reader.readUInt16();
            int encodingId = reader.readUInt16();
            int offset = reader.readInt32();
            // Remembers where the next encoding record begins, because reading the subtable moves
            // the stream elsewhere.
            int savedPos = (int) reader.getStream().getPosition();
            reader.getStream().seek(position + offset);
            int format = reader.readUInt16();
            // For formats above 6, one more 16-bit field follows the format number and is consumed
            // before the subtable body.
            if ((format & 0xffff) > 6)
            {
                reader.readUInt16();
            }
            CmapSubtable subtable = null;
            // Formats other than 2, 4, 6 and 10 leave subtable null, so the record is skipped.
            switch (format)
            {
                case 2:
                    subtable = new HighByteCmap(platformId, encodingId, this);
                    break;
                case 4:
                    // && binds tighter than ||, so platform 0 is accepted with any encoding, while
                    // platform 3 needs encoding 1 or 0.
                    if ((platformId & 0xffff) == 0 || (platformId & 0xffff) == 3 && ((encodingId & 0xffff) == 1 || (encodingId & 0xffff) == 0))
                    {
                        subtable = new SegmentCmap(platformId, encodingId, this);
                    }
                    break;
                case 6:
                    subtable = new TrimmedCmap(platformId, encodingId, this);
                    break;
                case 10:
                    subtable = new WideTrimmedCmap(platformId, encodingId, this);
                    break;
            }
            if (subtable != null)
            {
                // The subtable reads its body starting from the seeked offset.
                subtable.read(reader);
                String key = formatKey(platformId, encodingId);
                // The entry's constructor creates its own SegmentCmap, which is replaced by the
                // parsed subtable on the next line.
                SubtableEntry subtableEntry = new SubtableEntry(platformId, encodingId, format & 0xffff, this);
                subtableEntry.subtable = subtable;
                if (!subtables.containsKey(key))
                {
                    subtables.put(key, new VersionedList<>());
                }
                ((VersionedList<SubtableEntry>) subtables.get(key)).addItem(subtableEntry);
            }
            // Returns to the next encoding record whether or not the subtable was kept.
            reader.getStream().seek(savedPos);
        }

        // Throws when no record produced a supported subtable, including a table with zero
        // records.
        if (subtables.size() == 0)
        {
            throw new InvalidOperationException("Cannot find a required cmap table.");
        }
    }

    /**
     * Find subtables corresponding to the specified platform and encoding IDs.
     */
    public final CmapSubtable[] findSubtables(int platformId, int encodingId)
    {
        // An unknown key yields an empty array, never null; a known key yields its subtables in
        // record order.
        String key = formatKey(platformId, encodingId);
        if (!subtables.containsKey(key))
        {
            return new CmapSubtable[0];
        }

        SubtableEntry[] entries = (SubtableEntry[]) ((VersionedList<SubtableEntry>) subtables.get(key)).toArray(new SubtableEntry[0]);
        VersionedList<CmapSubtable> result = new VersionedList<>();

        for (SubtableEntry subtableErrorDiffusion : entries)
        {
            result.addItem(subtableErrorDiffusion.subtable);
        }

        return (CmapSubtable[]) result.toArray(new CmapSubtable[0]);
    }

    /**
     * Finds mapping of characters to glyphs.
     */
    public final GlyphMap findGlyph(HorMetricsTable hmtx)
    {
        // Tries Unicode candidates first, then any stored subtable, and only then builds an empty
        // map whose fallback flag depends on a 3_0 subtable existing.
        CmapSubtable subtable = selectUnicodeSubtable();
        if (subtable != null)
        {
            return subtable.buildCmap(hmtx);
        }

        subtable = selectFallbackSubtable();
        if (subtable != null)
        {
            return subtable.buildCmap(hmtx);
        }

        return new GlyphMap(hasSymbolSubtable());
    }

    /**
     * Scans every group, adding candidates for platforms 0 and 2 and for platform 3 encodings 10
     * and 4 at the end of the list. A platform 3 encoding 0 or 1 entry goes to the front and stops
     * both loops at once, so it always wins. Otherwise the first candidate added in map order is
     * returned; groups 0_3 then 3_1 return the 3_1 subtable.
     */
    public final CmapSubtable selectUnicodeSubtable()
    {
        VersionedList<CmapSubtable> unicode = new VersionedList<>();
        // Set once a platform 3 encoding 0 or 1 entry is found; checked after each entry and after
        // each group to end the scan.
        boolean win = false;
        Iterator enumerator2 = subtables.keys().getIterator();
        try
        {
            while (enumerator2.hasNext())
            {
                String key = (String) enumerator2.next();
                Iterator enumerator = ((VersionedList<SubtableEntry>) subtables.get(key)).getEnumerator();
                try
                {
                    while (enumerator.hasNext())
                    {
                        SubtableEntry subtable = (SubtableEntry) enumerator.next();
                        // Platforms not listed, and platform 3 encodings other than 0, 1, 10 and
                        // 4, add nothing.
                        switch (subtable.subtable.getPlatformId())
                        {
                            case 0:
                                unicode.addItem(subtable.subtable);
                                break;

                            case 2:
                                unicode.addItem(subtable.subtable);
                                break;

                            case 3:
                                if ((subtable.subtable.getEncodingId() & 0xffff) == 0)
                                {
                                    unicode.insert(0, subtable.subtable);
                                    win = true;
                                }
                                else if ((subtable.subtable.getEncodingId() & 0xffff) == 1)
                                {
                                    unicode.insert(0, subtable.subtable);
                                    win = true;
                                }
                                else if ((subtable.subtable.getEncodingId() & 0xffff) == 10)
                                {
                                    unicode.addItem(subtable.subtable);
                                }
                                else if ((subtable.subtable.getEncodingId() & 0xffff) == 4)
                                {
                                    unicode.addItem(subtable.subtable);
                                }
                                break;
                        }

                        if (win)
                        {
                            break;
                        }
                    }
                }
                finally
                {
                    // Only a CloseableIterator needs closing; other iterators are left as they
                    // are.
                    if (TypeUtils.isInstance(enumerator, CloseableIterator.class))
                    {
                        ((CloseableIterator) enumerator).close();
                    }
                }

                if (win)
                {
                    break;
                }
            }
        }
        finally
        {
            if (TypeUtils.isInstance(enumerator2, CloseableIterator.class))
            {
                ((CloseableIterator) enumerator2).close();
            }
        }

        // Returns null when no entry matched any rule above.
        return unicode.size() > 0 ? unicode.getAt(0) : null;
    }

    /**
     * Returns the first subtable of the first non-empty group in the map's entry order, or null if
     * there is none; empty groups are skipped.
     */
    public final CmapSubtable selectFallbackSubtable()
    {
        Iterator enumerator = subtables.entries();
        try
        {
            while (enumerator.hasNext())
            {
                MapEntry entry = (MapEntry) enumerator.next();
                if (((VersionedList<SubtableEntry>) entry.getValue()).size() == 0)
                {
                    continue;
                }
                return ((VersionedList<SubtableEntry>) entry.getValue()).getAt(0).subtable;
            }
            return null;
        }
        finally
        {
            if (TypeUtils.isInstance(enumerator, CloseableIterator.class))
            {
                ((CloseableIterator) enumerator).close();
            }
        }
    }

    /**
     * True when at least one subtable was stored under key 3_0; it decides the fallback flag of
     * the empty glyph map.
     */
    public final boolean hasSymbolSubtable()
    {
        return findSubtables(3, 0).length > 0;
    }

    private String formatKey(int platformId, int encodingId)
    {
        return Strings.format(keyFormat, new Object[]{platformId, encodingId});
    }

    /**
     * Pairs a parsed subtable with the platform, encoding and format it was read with; this class
     * reads only the subtable field back.
     */
    private static class SubtableEntry
    {
        public CmapSubtable subtable;
        public int platformId;
        public int encodingId;
        @SuppressWarnings("FieldCanBeLocal")
        public int format;

        public SubtableEntry(int platformId, int encodingId, int format, FontTable table)
        {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            // Starts with a placeholder SegmentCmap that the cmap constructor overwrites right
            // after creating the entry.
            subtable = new SegmentCmap(platformId, encodingId, table);
        }
    }
}
