/*
 * Parses a cmap table's encoding directory into character-to-glyph subtables, grouped by platform
 * and encoding ID, each group holding records in the order they were added. Selection methods pick
 * a preferred subtable, fall back to any subtable, or answer symbol checks, and mapCharacter uses
 * them to map characters. applySubset can rebuild or add a (3,1) segment-mapping subtable. write
 * then serializes only the preferred subtable through its CmapRecord into a one-entry cmap.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.binary.SortedIntObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fontcmap.CharEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.fontcmap.Format12Subtable;
import com.belvovio.viewer.internal.c.a.i.internal.fontcmap.HighByteMappingSubtable;
import com.belvovio.viewer.internal.c.a.i.internal.fontcmap.SegmentMappingSubtable;
import com.belvovio.viewer.internal.c.a.i.internal.fontcmap.TrimmedArrayCmap;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

public class CmapTable extends FontTable {

    public static final int PLATFORM_UNICODE = 0;
    public static final int PLATFORM_MACINTOSH = 1;
    public static final int PLATFORM_WINDOWS = 3;

    public static final int ENCODING_UNICODE_DEFAULT = 0;
    public static final int ENCODING_WINDOWS_UNICODE = 1;

    public static final int FORMAT_10 = 10;

    public static final int LANG_DEFAULT = 0;
    public static final int LANG_MAC_ROMAN = 1;

    public static final int FORMAT_SEGMENT = 2;
    public static final int FORMAT_TRIMMED = 3;

    public static final int MAX_ENCODING = 25;


    public static final int LCID_ENGLISH_US = 1033;


    /**
     * Platform 3 with encoding 1 gives the key "3_1"; records with the same pair share one list.
     */
    private static final String KEY_FORMAT = "{0}_{1}";


    /**
     * Maps each key to an ObjectList of CmapRecord; a list is created only when its first record
     * is added.
     */
    private final Hashtable2 subtables = new Hashtable2();

    public CmapTable(BinaryReader reader) {
        Stream2 source = reader.getSource();
        // Directory offsets are relative to this position, the start of the cmap table.
        long startPosition = source.getPosition();

        if (reader.readSwappedInt() != 0)
            throw new InvalidOperationException("Unexpected cmap table version.");

        int numTables = reader.readSwappedInt();

        for (int i = 0; i < numTables; i++) {
            int platformId = reader.readSwappedInt();
            int encodingId = reader.readSwappedInt();
            long offset = reader.readInt();

            // Saves the directory position so the loop can return to the next entry after reading
            // the subtable body.
            int position = (int) source.getPosition();
            source.setPosition(startPosition + offset);

            int format = reader.readSwappedInt();
            // Formats above 6 carry one more field before the body; it is read here so applyStyle
            // starts after the format fields.
            if (format > 6)
                reader.readSwappedInt();

            CharEncoder table = null;
            // Formats without a case leave table null and are skipped. Format 4 is kept only for
            // platform 0, the pair (3,1), or any encoding 0, so a (3,10) format-4 entry is
            // dropped.
            switch (format) {
                case FORMAT_SEGMENT:
                    table = new HighByteMappingSubtable(platformId, encodingId, this);
                    break;
                case 4:
                    if (platformId == PLATFORM_UNICODE
                            || (platformId == PLATFORM_WINDOWS && encodingId == ENCODING_WINDOWS_UNICODE)
                            || encodingId == ENCODING_UNICODE_DEFAULT) {
                        table = new SegmentMappingSubtable(platformId, encodingId, this);
                    }
                    break;
                case 6:
                    table = new TrimmedArrayCmap(platformId, encodingId, this);
                    break;
                // The value 10 is matched here and builds a Format12Subtable.
                case FORMAT_10:
                    table = new Format12Subtable(platformId, encodingId, this);
            }

            if (table != null) {
                // applyStyle receives the reader positioned just after the format fields.
                table.applyStyle(reader);

                CmapRecord record = new CmapRecord(platformId, encodingId, this);
                record.table = table;

                String key = getKey(platformId, encodingId);
                if (!subtables.containsKey(key)) {
                    subtables.setItem(key, new ObjectList<CmapRecord>());
                }
                ((ObjectList) subtables.getItem(key)).addItem(record);

            }
            source.setPosition(position);
        }

        // Fails when no directory entry produced a supported subtable.
        if (subtables.isEmpty()) {
            throw new InvalidOperationException("Cannot find a required cmap table.");
        }
    }

    /**
     * Returns the tables in the order their records were added, or an empty array for an unknown
     * pair.
     */
    public CharEncoder[] getSubtablesFor(int platformId, int encodingId) {
        String key = getKey(platformId, encodingId);
        if (!subtables.containsKey(key)) {
            return new CharEncoder[0];
        }

        CmapRecord[] records = (CmapRecord[]) ((ObjectList) subtables.getItem(key)).toArray(new CmapRecord[0]);
        ObjectList encoders = new ObjectList<>();
        for (CmapRecord r : records) {
            encoders.addItem(r.table);
        }

        return (CharEncoder[]) encoders.toArray(new CharEncoder[0]);
    }

    /**
     * Tries the preferred subtable, then any subtable, and otherwise returns an empty
     * GlyphCollection flagged by isSymbol.
     */
    GlyphCollection mapCharacter(HorizontalMetrics character) {
        CharEncoder unicodeSubtable = getUnicodeSubtable();
        if (unicodeSubtable != null) {
            return unicodeSubtable.openReader(character);
        }

        CharEncoder defaultSubtable = getAnySubtable();
        if (defaultSubtable != null) {
            return defaultSubtable.openReader(character);
        }

        return new GlyphCollection(isSymbol());
    }

    /**
     * With no preferred subtable, or one that is not segment-mapping, a (3,1) segment-mapping
     * subtable is built from the subset and registered first, so later getUnicodeSubtable calls
     * find it.
     */
    void applySubset(SortedIntObjectList subset) {
        CharEncoder unicodeSubtable = getUnicodeSubtable();
        // An existing segment-mapping subtable is reloaded in place, so no record is added.
        if (unicodeSubtable instanceof SegmentMappingSubtable) {
            ((SegmentMappingSubtable) unicodeSubtable).load(subset);
        } else {
            SegmentMappingSubtable encoder = new SegmentMappingSubtable(PLATFORM_WINDOWS, ENCODING_WINDOWS_UNICODE, this);
            encoder.load(subset);

            CmapRecord record = new CmapRecord(PLATFORM_WINDOWS, ENCODING_WINDOWS_UNICODE, this);
            record.table = encoder;

            String key = getKey(PLATFORM_WINDOWS, ENCODING_WINDOWS_UNICODE);
            if (!subtables.containsKey(key))
                subtables.setItem(key, new ObjectList<CmapRecord>());

            ((ObjectList) subtables.getItem(key)).insertItem(0, record);

        }
    }

    // Picks the preferred subtable; Windows symbol and BMP subtables win over the others.
    public CharEncoder getUnicodeSubtable() {
        // Candidates are collected in the order getKeys yields the keys and each list yields its
        // records.
        ObjectList<CharEncoder> list = new ObjectList<>();
        boolean result = false;

        for (String key : (ValueCollection<String>) subtables.getKeys()) {
            Iterator iterator = ((ObjectList) subtables.getItem(key)).iterator();
            try {
                while (iterator.hasNext()) {
                    CharEncoder subtable = ((CmapRecord) iterator.next()).table;

                    // getMajorVersion values 0 and 2 are appended. For 3, minor values 0 and 1 are
                    // moved to the front and end the search, while 10 and 4 are appended; all
                    // other values are ignored. With a 0 record seen first and then a (3,1) one,
                    // the result is the (3,1) subtable.
                    switch (subtable.getMajorVersion()) {
                        case 2:
                        case 0: {
                            list.addItem(subtable);
                            break;
                        }
                        case PLATFORM_WINDOWS: {
                            switch (subtable.getMinorVersion() & 0xffff) {
                                case 0: // Symbol
                                case 1: { // Unicode BMP
                                    list.insertItem(0, subtable);
                                    result = true;
                                    break;
                                }
                                case 10:
                                    list.addItem(subtable);
                                    break;
                                case 4:
                                    list.addItem(subtable);
                                    break;
                            }
                        }
                        break;
                    }
                    // The first front-inserted match stops the record loop here and the key loop
                    // below.
                    if (result)
                        break;
                }
            } finally {
                // Iterators that implement Disposable are released even when the loop exits early.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            if (result)
                break;
        }

        // Returns null when no subtable qualified.
        return !list.isEmpty() ? list.get_Item(0) : null;
    }

    /**
     * Returns the first record's table from the first non-empty list in the iteration order of
     * subtables, or null.
     */
    public CharEncoder getAnySubtable() {
        Iterator iterator = subtables.iterator();
        try {
            while (iterator.hasNext()) {
                ObjectList value = (ObjectList) ((AttributeEntry) iterator.next()).getValue();
                if (!value.isEmpty())
                    return ((CmapRecord) value.get_Item(0)).table;
            }

            return null;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    void write(BinaryWriter writer) {
        // Nothing is written when no preferred subtable exists.
        CharEncoder unicodeSubtable = getUnicodeSubtable();
        if (unicodeSubtable == null)
            return;

        // findRecord matches by identity.
        CmapRecord[] records = new CmapRecord[]{findRecord(unicodeSubtable)};
        // version
        writer.writeShort(0);
        writer.writeShort(records.length);

        int offset = 0;
        for (CmapRecord r : records) {
            if (r != null) {
                // serialize fills data and length before the directory entry is written, so the
                // offset sum can use length. The header takes 4 bytes and each entry 8, so with
                // one record the subtable starts at 4 + 8 = 12.
                r.serialize();
                //  platform
                writer.writeShort(r.platformId);
                //  encoding
                writer.writeShort(r.encodingId);
                // offset
                writer.writeInt(4 + records.length * 8 + offset);
                offset += (int) r.length;
            }
        }

        for (CmapRecord r : records) {
            if (r != null) {
                // Subtable bodies follow the whole directory in the same order, matching the
                // offsets computed above.
                writer.write(r.data, 0, r.data.length);
            }
        }

    }

    /**
     * Returns the record whose table is encoder, or null when none is.
     */
    private CmapRecord findRecord(CharEncoder encoder) {
        for (String key : (ValueCollection<String>) subtables.getKeys()) {
            Iterator iterator = ((ObjectList) subtables.getItem(key)).iterator();
            try {
                while (iterator.hasNext()) {
                    CmapRecord r = (CmapRecord) iterator.next();
                    if (r.table == encoder)
                        return r;
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return null;
    }

    public boolean isSymbol() {
        // True when at least one (3,0) subtable is registered.
        return getSubtablesFor(PLATFORM_WINDOWS, ENCODING_UNICODE_DEFAULT).length > 0;
    }

    private static String getKey(int platformId, int encodingId) {
        return StringHelper.format(KEY_FORMAT, new Object[]{Integer.valueOf(platformId), Integer.valueOf(encodingId)});
    }

    /**
     * Pairs a subtable with its platform and encoding IDs and caches its serialized bytes for
     * write.
     */
    private static class CmapRecord {
        private final int platformId;
        private final int encodingId;
        private byte[] data;
        private long length;
        private CharEncoder table;

        public CmapRecord(int platformId, int encodingId, FontTable tableInfo) {
            this.platformId = platformId;
            this.encodingId = encodingId;
            // Starts with a segment-mapping table; every caller in this class then sets table to
            // the real encoder.
            table = new SegmentMappingSubtable(platformId, encodingId, tableInfo);
        }

        public void serialize() { // called within write()
            MemoryStream2 stream = new MemoryStream2();
            try {
                BinaryWriter writer = new BinaryWriter(stream);
                // The subtable lays itself out into memory, and its bytes are copied after the
                // flush.
                table.applyLayout(writer);
                stream.flush();
                stream.setPosition(0L);
                data = stream.toArray();
                length = data.length;
            } finally {
                // The memory stream is disposed even when the layout throws.
                stream.dispose();
            }
        }
    }

}
