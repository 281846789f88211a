/*
 * Parses a character-to-glyph mapping table and then selects, edits and rewrites its subtables.
 * The constructor walks each encoding record and seeks to the subtable at the table start plus the
 * record's offset. It builds a reader for formats 2, 6 and 10 and for some format 4 records, and
 * files each parsed subtable in subtableMap under its platform and encoding pair.
 * getUnicodeSubtable ranks the stored subtables, and getGlyph, setGlyphMap and write all use its
 * choice. write emits a table with one record, serialized from the chosen subtable when write
 * runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.truetype;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap.CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap.Format4CmapSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap.Format4Subtable;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap.RangeEncodingSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap.SegmentedCoverageSubtable;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.SortedIntList;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

import java.util.Iterator;

public class CmapTable extends FontTable {
    public static final int PLATFORM_UNICODE = 0;
    public static final int PLATFORM_MACINTOSH = 1;
    public static final int PLATFORM_WINDOWS = 3;

    public static final int ENCODING_DEFAULT = 0;
    public static final int ENCODING_UNICODE = 1;

    public static final int FORMAT_10 = 10;

    public static final int ENCODING_UNICODE_BMP = 0;

    public static final int ENCODING_UNICODE_11 = 1;

    public static final int ENCODING_UNICODE_20 = 2;

    public static final int ENCODING_UNICODE_FULL = 3;

    public static final int FORMAT_25 = 25;

    public static final int LANGUAGE_ENGLISH_US = 1033;

    public static final int LANGUAGE_DEFAULT = 0;

    public static final String TABLE_TAG = "cmap";
    public static final String TABLE_TAG_NAME = "cmap";

    private static final int FORMAT_4 = 4;

    /**
     * Pattern for map keys: the platform, then an underscore, then the encoding, so platform 3
     * with encoding 1 gives "3_1".
     */
    private String keyFormat = "{0}_{1}";
    /**
     * Each key holds the records for one platform and encoding pair in insertion order. A pair can
     * hold several records, e.g. a format 4 and a format 10 subtable both stored under "0_3".
     */
    private Dictionary2<String, IGenericList<CmapRecord>> subtableMap = new Dictionary3<String, IGenericList<CmapRecord>>();

    public CmapTable(BinaryReader reader) {
        // Subtable offsets count from the start of this table, so the start position is kept to
        // seek from.
        int startPos = (int) reader.getBaseStream().getPosition();
        int version = reader.readUInt();
        // Only the low 16 bits are tested, and any nonzero value there stops the parse.
        if ((version & 0xffff) != 0)
            throw new InvalidOperationException2("Unexpected cmap table version.");

        int count = reader.readUInt();
        // The record count is taken as an unsigned 16-bit number.
        for (int i = 0; i < (count & 0xffff); i++) {
            int platformId = reader.readUInt();
            int encodingId = reader.readUInt();
            int offset = reader.readInt();
            // Position of the next encoding record, saved because reading the subtable moves the
            // stream away from the record list.
            int currentPos = (int) reader.getBaseStream().getPosition();

            reader.getBaseStream().setPosition(startPos + offset);
            int format = reader.readUInt();
            // formats above 6 carry an extra 16-bit field after the format
            if ((format & 0xffff) > 6)
                reader.readUInt();

            // Stays null for any other format and for format 4 records outside the accepted
            // platforms, so those records are skipped without error.
            CmapSubtable subtable = null;
            switch (format) {
                case FORMAT_4:
                    // Format 4 is kept for platform 0 with any encoding, or for platform 3 with
                    // encoding 0 or 1. A platform 1, encoding 0, format 4 record is dropped.
                    if ((platformId & 0xffff) == PLATFORM_UNICODE ||
                            ((platformId & 0xffff) == PLATFORM_WINDOWS && ((encodingId & 0xffff) == ENCODING_UNICODE || (encodingId & 0xffff) == ENCODING_DEFAULT))) {
                        subtable = new Format4CmapSubtable(platformId, encodingId, this);
                    }
                    break;
                case 2:
                    subtable = new Format4Subtable(platformId, encodingId, this);
                    break;
                case 6:
                    subtable = new RangeEncodingSubtable(platformId, encodingId, this);
                    break;
                case FORMAT_10:
                    subtable = new SegmentedCoverageSubtable(platformId, encodingId, this);
                    break;
            }
            if (subtable != null) {
                subtable.readTable(reader);
                // The record's constructor gives it a placeholder format 4 subtable, which the
                // next line replaces with the parsed one.
                CmapRecord cmapRecord = new CmapRecord(platformId, encodingId, format & 0xffff, this);
                cmapRecord.subtable = subtable;
                String key = subtableKey(platformId, encodingId);
                // The first record for a pair creates its list, and later records for the same
                // pair are appended to it.
                if (!subtableMap.containsKey(key))
                    subtableMap.addItem(key, new GenericList());

                ((GenericList<CmapRecord>) subtableMap.get_Item(key)).addItem(cmapRecord);
            }

            // Returns to the saved spot so the next pass reads the next encoding record and not
            // subtable data.
            reader.getBaseStream().setPosition(currentPos);
        }

        // A table whose records all fall outside the handled cases, e.g. one holding only format 0
        // subtables, is rejected here.
        if (subtableMap.size() == 0)
            throw new InvalidOperationException2("Cannot find a required cmap table.");
    }

    /**
     * Returns the subtables stored for one pair in list order, or an empty array when the pair is
     * absent.
     */
    public CmapSubtable[] getSubtables(int platformId, int encodingId) {
        String key = subtableKey(platformId, encodingId);
        if (!subtableMap.containsKey(key))
            return new CmapSubtable[0];

        CmapRecord[] cmapRecords = ((GenericList<CmapRecord>) subtableMap.get_Item(key)).toArray(new CmapRecord[0]);
        GenericList<CmapSubtable> subtables = new GenericList<CmapSubtable>();
        for (CmapRecord cmapRecord : cmapRecords)
            subtables.addItem(cmapRecord.subtable);

        return subtables.toArray(new CmapSubtable[0]);
    }

    /**
     * Tries the ranked Unicode choice first, then the first stored record. Only if both fail does
     * it return an empty map, flagged with whether a Windows encoding 0 subtable exists.
     */
    public GlyphMap getGlyph(HorizontalMetrics metrics) {
        CmapSubtable primary = getUnicodeSubtable();
        if (primary != null)
            return primary.buildCharMap(metrics);

        CmapSubtable fallback = getFallbackSubtable();
        if (fallback != null)
            return fallback.buildCharMap(metrics);

        return new GlyphMap(hasSymbolSubtable());
    }

    /**
     * When the chosen subtable is format 4, the sorted codes are loaded into it in place, so write
     * later serializes that same subtable.
     */
    public void setGlyphMap(SortedIntList glyphMap) {
        CmapSubtable subtable = getUnicodeSubtable();
        if (subtable instanceof Format4CmapSubtable) {
            ((Format4CmapSubtable) subtable).loadGlyphCodes(glyphMap);
        } else {
            // With no preferred subtable, or one that is not format 4, a Windows encoding 1 format
            // 4 subtable is added at the front of its list. The next getUnicodeSubtable call picks
            // it, since that pair wins the selection.
            subtable = new Format4CmapSubtable(PLATFORM_WINDOWS, ENCODING_UNICODE, this);
            ((Format4CmapSubtable) subtable).loadGlyphCodes(glyphMap);
            CmapRecord cmapRecord = new CmapRecord(PLATFORM_WINDOWS, ENCODING_UNICODE, FORMAT_4, this);
            cmapRecord.subtable = subtable;
            String key = subtableKey(PLATFORM_WINDOWS, ENCODING_UNICODE);

            if (!subtableMap.containsKey(key))
                subtableMap.set_Item(key, new GenericList<CmapRecord>());

            ((GenericList<CmapRecord>) subtableMap.get_Item(key)).insertItem(0, cmapRecord);
        }
    }

    /**
     * Scans every pair in the map's order and gathers candidates. Platform 0 and 2 subtables, and
     * Windows encoding 10 and 4 subtables, are appended; Windows encoding 0 and 1 subtables are
     * put first and end the scan. Platform 1 never qualifies. If the map yields "0_3" and then
     * "3_1", the result is the "3_1" subtable; with "0_3" and then "3_10", it is the "0_3" one.
     */
    public CmapSubtable getUnicodeSubtable() {
        GenericList<CmapSubtable> candidates = new GenericList<CmapSubtable>();
        boolean foundPreferred = false;
        Iterator<String> iterator = subtableMap.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                Iterator<CmapRecord> r_iterator = ((GenericList<CmapRecord>) subtableMap.get_Item(key)).iterator();
                try {
                    while (r_iterator.hasNext()) {
                        CmapSubtable subtable = r_iterator.next().subtable;
                        // Windows encoding 0 and encoding 1 subtables both end the scan, so when
                        // both exist the result is whichever the map yields first.
                        switch (subtable.getPlatformId()) {
                            case PLATFORM_UNICODE:
                                candidates.addItem(subtable);
                                break;
                            case 2:
                                candidates.addItem(subtable);
                                break;
                            case PLATFORM_WINDOWS:
                                // Windows symbol and Unicode BMP subtables go first and end the search
                                if ((subtable.getEncodingId() & 0xffff) == ENCODING_DEFAULT) {
                                    candidates.insertItem(0, subtable);
                                    foundPreferred = true;
                                    break;
                                }
                                if ((subtable.getEncodingId() & 0xffff) == ENCODING_UNICODE) {
                                    candidates.insertItem(0, subtable);
                                    foundPreferred = true;
                                    break;
                                }
                                // Encoding 10 and encoding 4 subtables are only appended. They are
                                // chosen only if nothing was gathered before them and no Windows
                                // encoding 0 or 1 subtable follows.
                                if ((subtable.getEncodingId() & 0xffff) == 10) {
                                    candidates.addItem(subtable);
                                    break;
                                }
                                if ((subtable.getEncodingId() & 0xffff) == 4)
                                    candidates.addItem(subtable);

                                break;
                        }

                        // The breaks inside the switch leave only the switch. This flag check is
                        // what ends the record loop, and the check after the loop ends the key
                        // loop.
                        if (foundPreferred)
                            break;
                    }
                } finally {
                    // Iterators are disposed only when they implement Disposable, and every loop
                    // over the map in this class closes its iterators this way.
                    if (TypeHelper.isInstance(r_iterator, Disposable.class))
                        ((Disposable) r_iterator).dispose();
                }

                if (foundPreferred)
                    break;
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // Returns null only when no stored subtable qualified, e.g. a map holding only platform 1
        // records.
        return candidates.size() > 0 ? candidates.get_Item(0) : null;
    }

    /**
     * Returns the subtable of the first record in the first non-empty list, in map order and
     * whatever its platform, or null when the map is empty.
     */
    public CmapSubtable getFallbackSubtable() {
        Iterator<DictionaryEntry2<String, IGenericList<CmapRecord>>> iterator = subtableMap.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<String, IGenericList<CmapRecord>> item = iterator.next();

                GenericList<CmapRecord> subtables = (GenericList<CmapRecord>) item.getValue();
                if (subtables.size() > 0)
                    return subtables.get_Item(0).subtable;
            }

            return null;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * True when any subtable was stored for the Windows platform with encoding 0.
     */
    public boolean hasSymbolSubtable() {
        return getSubtables(PLATFORM_WINDOWS, ENCODING_DEFAULT).length > 0;
    }

    @Override
    public void write(BinaryWriter Writer) {
        // Nothing at all is written when no stored subtable qualifies.
        CmapSubtable unicodeSubtable = getUnicodeSubtable();
        if (unicodeSubtable == null)
            return;

        // Only the chosen subtable's record is written, and every other stored record is left out
        // of the output.
        CmapRecord[] tables = new CmapRecord[] {findRecord(unicodeSubtable)};

        // Header: version 0, then the record count, 4 bytes in total.
        Writer.writeShort(0);
        Writer.writeShort((tables.length & 0xffff));
        int dataPos = 0;
        for (int i = 0; i < tables.length; i++) {
            // serialize must run before length and data are read, because it is the step that
            // fills them.
            tables[i].serialize();
            Writer.writeShort((tables[i].platformId & 0xffff));
            Writer.writeShort((tables[i].encodingId & 0xffff));
            // Offsets count from the table start, past the 4-byte header and 8 bytes per record.
            // With one record, the subtable data begins at offset 12.
            Writer.writeInt(4 + (tables.length * 8) + dataPos);
            dataPos += tables[i].length;
        }

        // The subtable bytes follow all the records in the same order, matching the offsets built
        // up in dataPos.
        for (int i = 0; i < tables.length; i++)
            Writer.writeBytes(tables[i].data, 0, tables[i].data.length);
    }

    /**
     * Finds the record holding the given subtable by ObjectHelper.areEqual, scanning the pairs in
     * map order, and returns null when no record holds it.
     */
    private CmapRecord findRecord(CmapSubtable table) {
        Iterator<String> iterator = subtableMap.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = iterator.next();
                Iterator<CmapRecord> r_iterator = ((GenericList<CmapRecord>) subtableMap.get_Item(key)).iterator();
                try {
                    while (r_iterator.hasNext()) {
                        CmapRecord r = r_iterator.next();
                        if (ObjectHelper.areEqual(r.subtable, table))
                            return r;
                    }
                } finally {
                    if (TypeHelper.isInstance(r_iterator, Disposable.class))
                        ((Disposable) r_iterator).dispose();
                }
            }
            return null;
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    private String subtableKey(int platformId, int encodingId) {
        return StringHelper.format(keyFormat, new Object[] {Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    /**
     * Ties one stored subtable to its platform, encoding and format, and holds its serialized
     * bytes once serialize has run.
     */
    private static class CmapRecord {
        public int platformId;
        public int encodingId;
        public int format;

        public byte[] data;
        public long length;
        public CmapSubtable subtable;

        public CmapRecord(int platformId, int encodingId, int format, FontTable owner) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            this.format = format;
            // Default subtable; both callers in this class replace it right after construction.
            subtable = new Format4CmapSubtable(platformId, encodingId, owner);
        }

        /**
         * Has the subtable write itself into a memory buffer through readOffsets, then keeps the
         * bytes and their count. The buffer is disposed even if writing fails.
         */
        public void serialize() {
            MemoryStream2 ms = new MemoryStream2();
            try {
                BinaryWriter writer = new BinaryWriter(ms);
                subtable.readOffsets(writer);
                ms.flush();
                ms.setPosition(0L);
                data = ms.toByteArray();
                // data.length is never negative, so the mask leaves the count unchanged; e.g. 262
                // bytes give a length of 262.
                length = data.length & 0xffffffffL;
            }
            finally {
                if (ms != null)
                    ms.dispose();
            }
        }
    }
}
