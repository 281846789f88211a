/*
 * Holds a font's naming records in two linked structures: a set sorted by platform, encoding,
 * language and name ID, and an index from name ID to the records carrying it. Each record object
 * is shared by both structures. readContent fills them from the binary table, and the add, set,
 * remove and update methods edit them and mark the table flagged. readPaddedData then regenerates
 * the table bytes through rebuildTable when the table is standalone or flagged. Every insert has
 * to reach both structures to keep them in step, and only setName and addRecord fire the changed
 * event.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.shared.graphics.fonts.internal.resources2.EventArgs;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt16;
import com.belvovio.viewer.internal.sync.MulticastDelegate;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NameTable extends FontTableEntry {
    public static String getTableName() {
        return "name";
    }

    static final String NAME_TAG = "name";

    /**
     * Master set of records; its iteration order is the order in which rebuildTable writes records
     * back out.
     */
    private RecordSet records;
    /**
     * Index keyed by name ID, the top field. Its lists hold the same objects as records, so an
     * in-place string edit shows in both, but a removal has to be done in both.
     */
    private Map<Integer, List<CharMetrics>> recordsByNameId;
    static final String NAME_KEY = "name";

    /**
     * Declared before changeHandler because field initializers run in textual order, and
     * createHandler needs changedEvent to exist already.
     */
    final ChangedEvent changedEvent = new ChangedEvent();
    private final AsyncAction<EventArgs> changeHandler = changedEvent.createHandler();

    NameTable(OpenTypeFont font, FontDictionary fontKey) {
        super(font, fontKey);
        initialize();
    }

    NameTable(FontTableSource source, long offset, long length, long checksum) {
        super(source, offset, length, checksum);
        initialize();
    }

    @Override
    void readContent(BinaryReader reader) {
        // The offset is treated as unsigned 32-bit. The header is format, record count and string
        // storage offset, each 16 bits wide.
        reader.seek(getOffset() & 0xFFFFFFFFL);
        // format, not used
        reader.readUInt16();
        int count = reader.readUInt16();

        if (records.size() != 0)
            records.clear();

        // Strings are stored at the table offset plus this storage offset plus each record's own
        // offset.
        int getStringOffset = reader.readUInt16();

        // Each 12-byte record holds platform, encoding, language and name IDs, followed by the
        // string length and offset. The four IDs go into left, bottom, right and top in that
        // order.
        for (int i = 0; i < (count & 0xFFFF); i++) {
            CharMetrics CharMetrics = new CharMetrics();
            CharMetrics.setLeft(reader.readUInt16() & 0xFFFF);
            CharMetrics.setBottom(reader.readUInt16() & 0xFFFF);
            CharMetrics.setRight(reader.readUInt16() & 0xFFFF);
            CharMetrics.setTop(reader.readUInt16() & 0xFFFF);

            int nameLength = reader.readUInt16() & 0xFFFF;
            int nameOffset = reader.readUInt16() & 0xFFFF;
            // Records on an unrecognised platform are dropped. The reader has already consumed all
            // 12 bytes of the record, so the next iteration stays aligned.
            if (!assignEncoding(CharMetrics))
                continue;

            // Reading the string jumps elsewhere in the table, so the position just past this
            // record is saved and restored at the end of the loop.
            long position = reader.getPosition();

            // For a table at offset 1000 with storage offset 42 and a record offset of 10, the
            // string is read from byte 1052.
            reader.seek((getOffset() & 0xFFFFFFFFL) + (getStringOffset & 0xFFFF) + nameOffset);
            // The string is decoded with the character-set name that assignEncoding stored in the
            // glyph-name field.
            CharMetrics.setCharacterName(reader.readEncodedStringAllowEof(nameLength, CharMetrics.getGlyphName(), true));
            // Overwrite is on, so a later record with the same four IDs replaces an earlier one in
            // both structures.
            storeRecord(CharMetrics, true);

            reader.seek(position);
        }

        super.readContent(reader);
    }

    @Override
    void readPaddedData(byte[][] buffers, long[] offsets, long[] lengths) {
        // A standalone table gets default names first. Standalone and flagged tables are
        // regenerated from the in-memory records, and all others go to the base class.
        if (isStandalone() || isFlagged()) {
            if (isStandalone())
                addDefaultNames();
            rebuildTable(buffers, offsets, lengths);
        } else
            super.readPaddedData(buffers, offsets, lengths);
    }

    // Writes a 6-byte header (format, count, string storage offset), the 12-byte records, then the strings.
    private void rebuildTable(byte[][] buffers, long[] offsets, long[] lengths) {
        // Running offset into string storage, used for the next record.
        int stringOffset = 0;
        int offsetsArraySize = 6;
        // Every record takes 12 bytes, so string storage starts at 6 + 12 × count.
        long recordSize = 12;
        long nameCount = 0;

        final MemoryStream2 nameStream = new MemoryStream2();
        try {
            final BigEndianWriter nameWriter = new BigEndianWriter(nameStream, true);
            try {
                final MemoryStream2 recordStream = new MemoryStream2();
                final MemoryStream2 stringStream = new MemoryStream2();
                long stringStreamLength;
                long recordStreamLength;
                try {
                    final BigEndianWriter recordWriter = new BigEndianWriter(recordStream, true);
                    try {
                        try {
                            final BigEndianWriter stringWriter = new BigEndianWriter(stringStream, true);
                            try {
                                // TreeMap iteration follows RecordComparator, so records are
                                // written sorted by platform, encoding, language and name ID.
                                for (CharMetrics key : records.keySet()) {
                                    CharMetrics CharMetrics = records.get(key);
                                    // Records with no encoding name or no string are left out and
                                    // not counted, so the header count matches the records
                                    // actually written. An unknown platform set by createRecord
                                    // gives such a record.
                                    if (StringHelper.isNullOrEmpty(CharMetrics.getGlyphName()) || StringHelper.isNullOrEmpty(CharMetrics.getCharacterName()))
                                        continue;

                                    recordWriter.writeUShort(CharMetrics.getLeft());
                                    recordWriter.writeUShort(CharMetrics.getBottom());
                                    recordWriter.writeUShort(CharMetrics.getRight());
                                    recordWriter.writeUShort(CharMetrics.getTop());

                                    // The value writeString returns is written as the record's
                                    // length field and added to the running offset. Each record's
                                    // offset is therefore the sum of all earlier values: returned
                                    // values 10 and 6 give offsets 0, 10 and 16.
                                    int thisStringOffset = stringWriter.writeString(CharMetrics.getCharacterName(), CharMetrics.getGlyphName());
                                    recordWriter.writeUShort(thisStringOffset);
                                    recordWriter.writeUShort(stringOffset);
                                    stringOffset += thisStringOffset;
                                    nameCount++;
                                }
                                stringStreamLength = stringStream.getLength();
                                recordStreamLength = recordStream.getLength();
                            } finally {
                                stringWriter.dispose();
                            }
                        } finally {
                            stringStream.dispose();
                        }
                    } finally {
                        recordWriter.dispose();
                    }
                } finally {
                    recordStream.dispose();
                }

                // Format is 0 and the count is the number of records written. With three records
                // the storage offset is 6 + 36 = 42.
                nameWriter.writeUShort(0);
                nameWriter.writeUShort((int) nameCount);
                nameWriter.writeUShort((int) (offsetsArraySize + recordSize * nameCount));
                // Record bytes come first and string bytes follow, which is where the storage
                // offset just written points.
                nameWriter.writeBytes(recordStream.getBuffer(), (int) recordStreamLength);
                nameWriter.writeBytes(stringStream.getBuffer(), (int) stringStreamLength);

                // completeRead receives the assembled stream together with the output arrays.
                completeRead(nameWriter, nameStream, buffers, offsets, lengths);
            } finally {
                nameWriter.dispose();
            }
        } finally {
            nameStream.dispose();
        }
    }

    /**
     * Picks a character-set name from the platform (left) and encoding (bottom) IDs and stores it
     * in the glyph-name field. ISO-8859-1 is the default, and it stays for Macintosh encodings
     * other than 2 and for ISO encodings above 2. Macintosh encoding 2 and Microsoft encoding 4
     * map to big5. Other Microsoft encodings and every Unicode-platform record map to utf-16be. An
     * unknown platform logs a message, clears the name and returns false.
     */
    private boolean assignEncoding(CharMetrics CharMetrics) {
        CharMetrics.setGlyphName("ISO-8859-1");
        if ((CharMetrics.getLeft() & 0xFFFF) == PlatformId.Unicode.ordinal())
            CharMetrics.setGlyphName("utf-16be");
        else if ((CharMetrics.getLeft() & 0xFFFF) == PlatformId.Macintosh.ordinal()) {
            if ((CharMetrics.getBottom() & 0xFFFF) == 2)
                CharMetrics.setGlyphName("big5");
        } else if ((CharMetrics.getLeft() & 0xFFFF) == PlatformId.Microsoft.ordinal()) {
            if ((CharMetrics.getBottom() & 0xFFFF) == 4)
                CharMetrics.setGlyphName("big5");
            else
                CharMetrics.setGlyphName("utf-16be");
        } else if ((CharMetrics.getLeft() & 0xFFFF) == PlatformId.ISO.ordinal()) {
            if ((CharMetrics.getBottom() & 0xFFFF) == 0)
                CharMetrics.setGlyphName("us-ascii");
            else if ((CharMetrics.getBottom() & 0xFFFF) == 1)
                CharMetrics.setGlyphName("ISO-10646-UCS-2");
            else if ((CharMetrics.getBottom() & 0xFFFF) == 2)
                CharMetrics.setGlyphName("ISO-8859-1");
        } else {
            ErrorLog.write(StringHelper.format("could not read names for {0} platform", new Object[]{Integer.valueOf(CharMetrics.getLeft())}));
            CharMetrics.setGlyphName(null);
            return false;
        }
        return true;
    }

    /**
     * Fills the basic name IDs for both Macintosh (language 0, Roman encoding) and Windows
     * (language 1033, Unicode BMP encoding). Overwrite is off, so names already present survive.
     */
    private void addDefaultNames() {
        String name;
        // The base name falls back from full name to family name, then to a string from
        // BufferSource.create().
        name = getName(NameId.FullName);
        if (name == null)
            name = getName(NameId.FontFamily);
        if (name == null)
            name = BufferSource.create().toString();

        setMacName(NameId.FontFamily.ordinal(), name, false);
        setMacName(NameId.FontSubfamily.ordinal(), "Regular", false);
        setMacName(NameId.UniqueFontId.ordinal(), name, false);
        setMacName(NameId.FullName.ordinal(), name, false);
        setMacName(NameId.Version.ordinal(), "Version 1.1", false);
        // The PostScript name is the base name passed through replaceInvalidChars.
        setMacName(NameId.PostScriptName.ordinal(), FontHelper3.replaceInvalidChars(name), false);
        setWindowsName(NameId.FontFamily.ordinal(), name, false);
        setWindowsName(NameId.FontSubfamily.ordinal(), "Regular", false);
        setWindowsName(NameId.UniqueFontId.ordinal(), name, false);
        setWindowsName(NameId.FullName.ordinal(), name, false);
        setWindowsName(NameId.Version.ordinal(), "Version 1.1", false);
        setWindowsName(NameId.PostScriptName.ordinal(), FontHelper3.replaceInvalidChars(name), false);
    }

    /**
     * Both constructors call this, so the set and the index start empty together.
     */
    private void initialize() {
        records = new RecordSet();
        recordsByNameId = new HashMap<Integer, List<CharMetrics>>();
    }

    /**
     * Notifies listeners with the affected name ID. Only addRecord and setName call this; other
     * edits only set the flag.
     */
    private void raiseChanged(NameId id) {
        if (changeHandler != null)
            changeHandler.execute(this, new NameChangedArgs(id));
    }

    /**
     * Replaces any record with the same platform, encoding, language and name IDs, then marks the
     * table for rebuilding and notifies listeners.
     */
    public void addRecord(NameId nameID, PlatformId platformId, int platformSpecfificId, int languageId, String name) {
        putRecord(languageId, nameID.ordinal(), platformId.ordinal(), platformSpecfificId, name, true);
        setFlagged(true);
        raiseChanged(nameID);
    }

    /**
     * Windows records always use language 1033 and Unicode BMP encoding.
     */
    private void setWindowsName(int nameId, String name, boolean overwriteExisting) {
        putRecord(1033, nameId, PlatformId.Microsoft.ordinal() & 0xFFFF,
                UnicodeEncodingId.Unicode_BMP_UCS2.ordinal() & 0xFFFF,
                name,
                overwriteExisting);
    }

    /**
     * Macintosh records always use language 0 and Roman encoding.
     */
    private void setMacName(int nameId, String name, boolean overwriteExisting) {
        putRecord(0, nameId, PlatformId.Macintosh.ordinal() & 0xFFFF,
                MacEncodingId.Roman.ordinal() & 0xFFFF,
                name,
                overwriteExisting);
    }

    private void putRecord(int languageId, int nameId, int platformId, int encodingId, String s, boolean overwriteExisting) {
        CharMetrics CharMetrics = newRecord(platformId, encodingId, nameId, languageId, s);
        storeRecord(CharMetrics, overwriteExisting);
    }

    /**
     * Adds the record to both structures, treating two records with the same four IDs as the same
     * entry. Without overwrite the existing entry wins and the new object is discarded from both.
     */
    private void storeRecord(CharMetrics CharMetrics, boolean overwriteExisting) {
        if (records.containsRecord(CharMetrics)) {
            if (overwriteExisting) {
                // Removing before re-adding replaces the key object too, since TreeMap.put with an
                // equal key keeps the old key and swaps only the value.
                records.remove(CharMetrics);
                records.addRecord(CharMetrics);
            }
        } else
            records.addRecord(CharMetrics);

        if (!recordsByNameId.containsKey(CharMetrics.getTop()))
            recordsByNameId.put(CharMetrics.getTop(), new ArrayList<CharMetrics>());

        List<CharMetrics> metrics = recordsByNameId.get(CharMetrics.getTop());
        // Integer.MIN_VALUE marks that no matching record was found in the index list.
        int idx = Integer.MIN_VALUE;
        for (int i = 0; i < metrics.size(); i++) {
            CharMetrics existing = metrics.get(i);
            if (existing.getLeft() == CharMetrics.getLeft() &&
                    existing.getTop() == CharMetrics.getTop() &&
                    existing.getRight() == CharMetrics.getRight() &&
                    existing.getBottom() == CharMetrics.getBottom()) {
                idx = i;
                break;
            }
        }

        if (idx != Integer.MIN_VALUE) {
            if (overwriteExisting) {
                // The replacement moves to the end of the list, which can change the record that
                // getName falls back to.
                metrics.remove(idx);
                metrics.add(CharMetrics);
            }
        } else
            metrics.add(CharMetrics);
    }

    /**
     * Writes the value to both the Windows and Macintosh records for this name ID, replacing any
     * existing ones, then flags the table and notifies listeners.
     */
    void setName(NameId nameId, String value) {
        setWindowsName(nameId.ordinal(), value, true);
        setMacName(nameId.ordinal(), value, true);
        setFlagged(true);
        raiseChanged(nameId);
    }

    public void removeRecords(NameId nameId) {
        // The key set is copied first so that removing from the TreeMap inside the loop does not
        // break iteration.
        for (CharMetrics CharMetrics : filterByNameId(nameId, new ArrayList<CharMetrics>(records.keySet())))
            records.remove(CharMetrics);

        // Every record with this ID is gone from the set, so its index entry is dropped as a
        // whole.
        recordsByNameId.remove(nameId.ordinal());
        setFlagged(true);
    }

    public void removeEncodingRecords(PlatformId platformId, int encodingId, NameId nameId) {
        for (CharMetrics CharMetrics : filterByPlatform(platformId.ordinal(), encodingId & 0xFFFF, nameId, new ArrayList<CharMetrics>(records.keySet())))
            records.remove(CharMetrics);

        // The filter builds a new list, so removing from metrics while looping over the result is
        // allowed. A list left empty is dropped so that getName's fallback to the first element
        // has an entry.
        if (recordsByNameId.containsKey(nameId.ordinal())) {
            List<CharMetrics> metrics = recordsByNameId.get(nameId.ordinal());
            for (CharMetrics CharMetrics : filterByPlatform(platformId.ordinal(), encodingId & 0xFFFF, nameId, metrics))
                metrics.remove(CharMetrics);

            if (metrics.size() == 0)
                recordsByNameId.remove(nameId.ordinal());
        }

        setFlagged(true);
    }

    public void removePlatformRecords(PlatformId platformId, int encodingId) {
        for (CharMetrics CharMetrics : filterByPlatformEncoding(platformId.ordinal(), encodingId & 0xFFFF, new ArrayList<CharMetrics>(records.keySet())))
            records.remove(CharMetrics);

        // Emptied name IDs are collected and removed after the loop, because removing from the
        // HashMap while iterating its key set would break the iteration.
        List<Integer> namesToRemove = new ArrayList<Integer>();
        for (int nameId : recordsByNameId.keySet()) {
            List<CharMetrics> metrics = recordsByNameId.get(nameId);
            for (CharMetrics CharMetrics : filterByPlatformEncoding(platformId.ordinal(), encodingId & 0xFFFF, metrics))
                metrics.remove(CharMetrics);

            if (metrics.size() == 0)
                namesToRemove.add(nameId);
        }

        for (int nameId : namesToRemove)
            recordsByNameId.remove(nameId);

        setFlagged(true);
    }

    /**
     * All four IDs must match, so at most one record is removed from each structure.
     */
    public void removeLanguageRecords(PlatformId platformId, int encodingId, NameId nameId, int languageId) {
        for (CharMetrics CharMetrics : filterByLanguage(platformId.ordinal(), encodingId & 0xFFFF, nameId, languageId & 0xFFFF, new ArrayList<CharMetrics>(records.keySet())))
            records.remove(CharMetrics);

        if (recordsByNameId.containsKey(nameId.ordinal())) {
            List<CharMetrics> metrics = recordsByNameId.get(nameId.ordinal());
            for (CharMetrics CharMetrics : filterByLanguage(platformId.ordinal(), encodingId & 0xFFFF, nameId, languageId & 0xFFFF, metrics))
                metrics.remove(CharMetrics);

            if (metrics.size() == 0)
                recordsByNameId.remove(nameId.ordinal());
        }

        setFlagged(true);
    }

    /**
     * Edits strings in place. Both structures share the record objects, so the index sees the
     * change too. No changed event is raised.
     */
    public void updateRecords(PlatformId platformId, int encodingId, NameId nameId, int languageId, String name) {
        for (CharMetrics CharMetrics : filterByLanguage(platformId.ordinal(), encodingId & 0xFFFF, nameId, languageId & 0xFFFF, new ArrayList<CharMetrics>(records.keySet())))
            CharMetrics.setCharacterName(name);

        setFlagged(true);
    }

    /**
     * Sets the string on every record of this name ID across all platforms, encodings and
     * languages.
     */
    public void setRecordValue(NameId nameId, String name) {
        for (CharMetrics CharMetrics : filterByNameId(nameId, new ArrayList<CharMetrics>(records.keySet())))
            CharMetrics.setCharacterName(name);

        setFlagged(true);
    }

    /**
     * For each language ID in the map, updates the matching records or queues a new one. Queued
     * records are added to both structures after the loop. The flag is set only when something
     * changed, so an empty map leaves it alone.
     */
    public void setLocalizedNames(LanguageMap map, PlatformId platformId, int encodingId, NameId nameId) {
        List<CharMetrics> toAdd = new ArrayList<CharMetrics>();
        boolean madeChange = false;
        for (int key : map.getIds()) {
            String value = map.getName(key);
            // This local list shadows the field, which is why the field is reached through
            // this.records.
            List<CharMetrics> records = filterByLanguage(platformId.ordinal(), encodingId & 0xFFFF, nameId, key & 0xFFFF,
                    new ArrayList<CharMetrics>(this.records.keySet()));

            if (records.size() == 0)
                toAdd.add(createRecord(platformId, encodingId & 0xFFFF, nameId, key & 0xFFFF, value));
            else {
                for (CharMetrics CharMetrics : records)
                    CharMetrics.setCharacterName(value);

                if (madeChange == false)
                    madeChange = true;
            }
        }

        if (toAdd.size() != 0) {
            if (madeChange == false)
                madeChange = true;

            if (!recordsByNameId.containsKey(nameId.ordinal()))
                recordsByNameId.put(nameId.ordinal(), new ArrayList<CharMetrics>());

            List<CharMetrics> recordsForName = recordsByNameId.get(nameId.ordinal());
            for (CharMetrics CharMetrics : toAdd) {
                // No duplicate check is needed because the filter found no record with these four
                // IDs.
                records.addRecord(CharMetrics);
                recordsForName.add(CharMetrics);
            }
        }

        if (madeChange) {
            setFlagged(true);
        }
    }

    /**
     * Returns null when the ID has no records. Otherwise it prefers a record on the platform
     * reported by LicenseInitializer with language 1033 or 2057, and falls back to the first
     * record in the index list.
     */
    public String getName(NameId nameId) {
        if (!recordsByNameId.containsKey(nameId.ordinal()))
            return null;

        List<CharMetrics> records = recordsByNameId.get(nameId.ordinal());
        for (CharMetrics CharMetrics : records) {
            if ((CharMetrics.getLeft() & 0xFFFF) == LicenseInitializer.getInstance().getPlatformId() && ((CharMetrics.getRight() & 0xFFFF) == 1033 || (CharMetrics.getRight() & 0xFFFF) == 2057))
                return CharMetrics.getCharacterName();
        }

        return records.get(0).getCharacterName();
    }

    /**
     * Returns null when the name ID is absent but an empty map when the ID exists without a record
     * on this platform. Entries are keyed by language ID.
     */
    public LanguageMap getNamesForCurrentPlatform(NameId nameId) {
        if (!recordsByNameId.containsKey(nameId.ordinal()))
            return null;

        LanguageMap map = new LanguageMap();
        for (CharMetrics CharMetrics : recordsByNameId.get(nameId.ordinal())) {
            if ((CharMetrics.getLeft() & 0xFFFF) == LicenseInitializer.getInstance().getPlatformId())
                map.addEntry(CharMetrics.getCharacterName(), (CharMetrics.getRight() & 0xFFFF));
        }

        return map;
    }

    /**
     * Works like getNamesForCurrentPlatform, with the platform passed in.
     */
    public LanguageMap getNames(NameId nameId, PlatformId platformId) {
        if (!recordsByNameId.containsKey(nameId.ordinal()))
            return null;

        LanguageMap map = new LanguageMap();
        for (CharMetrics CharMetrics : recordsByNameId.get(nameId.ordinal())) {
            if ((CharMetrics.getLeft() & 0xFFFF) == platformId.ordinal())
                map.addEntry(CharMetrics.getCharacterName(), (CharMetrics.getRight() & 0xFFFF));
        }

        return map;
    }

    /**
     * The encoding ID must also match, compared as unsigned 16-bit.
     */
    public LanguageMap getNamesByEncoding(NameId nameId, PlatformId platformId, int encodingId) {
        if (!recordsByNameId.containsKey(nameId.ordinal()))
            return null;

        LanguageMap map = new LanguageMap();
        for (CharMetrics CharMetrics : recordsByNameId.get(nameId.ordinal())) {
            if ((CharMetrics.getLeft() & 0xFFFF) == platformId.ordinal() && (CharMetrics.getBottom() & 0xFFFF) == (encodingId & 0xFFFF))
                map.addEntry(CharMetrics.getCharacterName(), (CharMetrics.getRight() & 0xFFFF));
        }

        return map;
    }

    /**
     * A new array on each call, in comparator order. Changing the array leaves the table
     * unchanged, though the record objects are shared with it.
     */
    public CharMetrics[] getAllRecords() {
        return new ArrayList<CharMetrics>(records.keySet()).toArray(new CharMetrics[0]);
    }

    /**
     * Returns an empty array rather than null when the ID is absent.
     */
    public CharMetrics[] getRecords(NameId nameId) {
        if (!recordsByNameId.containsKey(nameId.ordinal()))
            return new CharMetrics[0];

        return recordsByNameId.get(nameId.ordinal()).toArray(new CharMetrics[0]);
    }

    /**
     * Each filter returns a new list, so callers can remove from the source while looping over the
     * result. IDs are compared as unsigned 16-bit values.
     */
    private List<CharMetrics> filterByNameId(NameId nameId, List<CharMetrics> source) {
        List<CharMetrics> result = new ArrayList<CharMetrics>();
        for (CharMetrics CharMetrics : source) {
            if ((CharMetrics.getTop() & 0xFFFF) == nameId.ordinal())
                result.add(CharMetrics);
        }

        return result;
    }

    /**
     * Matches name, platform and encoding IDs, with any language.
     */
    private List<CharMetrics> filterByPlatform(int platformId, int encodingId, NameId nameId, List<CharMetrics> source) {
        List<CharMetrics> result = new ArrayList<CharMetrics>();
        for (CharMetrics CharMetrics : source) {
            if ((CharMetrics.getTop() & 0xFFFF) == nameId.ordinal() && (CharMetrics.getLeft() & 0xFFFF) == (platformId & 0xFFFF) && (CharMetrics.getBottom() & 0xFFFF) == (encodingId & 0xFFFF))
                result.add(CharMetrics);
        }

        return result;
    }

    /**
     * Ignores name and language IDs.
     */
    private List<CharMetrics> filterByPlatformEncoding(int platformId, int encodingId, List<CharMetrics> source) {
        List<CharMetrics> result = new ArrayList<CharMetrics>();
        for (CharMetrics CharMetrics : source) {
            if ((CharMetrics.getLeft() & 0xFFFF) == (platformId & 0xFFFF) && (CharMetrics.getBottom() & 0xFFFF) == (encodingId & 0xFFFF))
                result.add(CharMetrics);
        }

        return result;
    }

    /**
     * Matches all four IDs.
     */
    private List<CharMetrics> filterByLanguage(int platformId, int encodingId, NameId nameId, int languageId, List<CharMetrics> CharMetrics) {
        List<CharMetrics> result = new ArrayList<CharMetrics>();
        for (CharMetrics metric : CharMetrics) {
            if ((metric.getTop() & 0xFFFF) == nameId.ordinal() && (metric.getLeft() & 0xFFFF) == (platformId & 0xFFFF) && (metric.getBottom() & 0xFFFF) == (encodingId & 0xFFFF) && (metric.getRight() & 0xFFFF) == (languageId & 0xFFFF))
                result.add(metric);
        }

        return result;
    }

    /**
     * Differs from newRecord only in taking enums and in not masking the name ID. The return value
     * of assignEncoding is ignored, so an unknown platform leaves a null encoding name and
     * rebuildTable skips the record.
     */
    private CharMetrics createRecord(PlatformId platformId, int encodingID, NameId nameId, int languageId, String value) {
        CharMetrics CharMetrics = new CharMetrics();
        CharMetrics.setRight(languageId & 0xFFFF);
        CharMetrics.setTop(nameId.ordinal());
        CharMetrics.setLeft(platformId.ordinal());
        CharMetrics.setBottom(encodingID & 0xFFFF);
        CharMetrics.setCharacterName(value);
        assignEncoding(CharMetrics);
        return CharMetrics;
    }

    private CharMetrics newRecord(int platformId, int encodingID, int nameId, int languageId, String value) {
        CharMetrics CharMetrics = new CharMetrics();
        CharMetrics.setRight(languageId & 0xFFFF);
        CharMetrics.setTop(nameId & 0xFFFF);
        CharMetrics.setLeft(platformId & 0xFFFF);
        CharMetrics.setBottom(encodingID & 0xFFFF);
        CharMetrics.setCharacterName(value);
        assignEncoding(CharMetrics);
        return CharMetrics;
    }

    /**
     * Keys and values are the same object, and uniqueness comes from the comparator, not from
     * equals.
     */
    static class RecordSet extends TreeMap<CharMetrics, CharMetrics> {
        public RecordSet() {
            super(new RecordComparator());
        }

        public void addRecord(CharMetrics CharMetrics) {
            put(CharMetrics, CharMetrics);
        }

        public boolean containsRecord(CharMetrics CharMetrics) {
            return containsKey(CharMetrics);
        }
    }

    private static class RecordComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareRecords((CharMetrics) o1, (CharMetrics) o2);
        }

        /**
         * Orders by platform, then encoding, then language, then name ID, and records equal on all
         * four count as the same entry. For example, (3,1,1033,1) sorts after (1,0,0,4) and before
         * (3,1,1033,4).
         */
        public int compareRecords(CharMetrics r1, CharMetrics r2) {
            int compare = UInt16.Compare(r1.getLeft(), r2.getLeft());
            if (compare != 0) return compare;

            compare = UInt16.Compare(r1.getBottom(), r2.getBottom());
            if (compare != 0) return compare;

            compare = UInt16.Compare(r1.getRight(), r2.getRight());
            if (compare != 0) return compare;

            return UInt16.Compare(r1.getTop(), r2.getTop());
        }
    }

    /**
     * Event payload that carries the name ID that changed.
     */
    static class NameChangedArgs extends EventArgs {
        public NameId nameId;

        public NameChangedArgs(NameId id) {
            nameId = id;
        }
    }

    /**
     * createHandler wraps the delegate's invocationList in a handler that keeps the list it is
     * given. That handler calls each entry in order with the same sender and arguments.
     */
    static final class ChangedEvent extends MulticastDelegate<AsyncAction<EventArgs>> {
        AsyncAction<EventArgs> createHandler() {
            return new ChangedEventHandler(invocationList);
        }

        private static final class ChangedEventHandler extends AsyncAction<EventArgs> {
            private final List<AsyncAction<EventArgs>> handlers;

            ChangedEventHandler(List<AsyncAction<EventArgs>> handlers) {
                this.handlers = handlers;
            }

            @Override
            public void execute(Object sender, EventArgs args) {
                for (AsyncAction<EventArgs> h : handlers) h.execute(sender, args);
            }
        }
    }
}
