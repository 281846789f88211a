/*
 * Reads only the naming data from a TrueType font stream. parse stores the stream, and then
 * readNameTable walks the table directory to the first non-empty name table. It collects full and
 * PostScript names per language id and builds a FontProgram from them and the stream. Running out
 * of data is ignored only in the tolerant error mode from LicenseInitializer settings, and then
 * parse returns the font field as it stands. Other non-font runtime errors are wrapped in
 * FontParseException. NameRecord buffers the raw name records and decodes them big-endian.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

import java.util.Iterator;

class TtfFontParser implements FontParser {
    /**
     * Stream of the current parse call; readNameTable reads it.
     */
    private DataStream stream;

    /**
     * Set by readNameTable and returned by parse.
     */
    private FontProgram font;

    public TtfFontParser() {}

    @Override
    public FontProgram parse(DataStream stream) {
        try {
            this.stream = stream;

            initHeader();
            readNameTable();
        } catch (EndOfStreamException e) {
            if (LicenseInitializer.getSettings().getErrorMode() != LicenseInitializer.ErrorMode.Tolerant) {
                throw new FontParseException("Unexpected font parsing exception", e);
            }
        } catch (FontException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new FontParseException("Unexpected font parsing exception", e);
        }

        return font;
    }

    /**
     * Does nothing; the header record is read in readNameTable.
     */
    private void initHeader() {}

    private void readNameTable() {
        BinaryReader reader = new BinaryReader(stream);

        try {
            OpenTypeFont table = OpenTypeFont.create();

            // The reader starts at the stream's current position before the header record is read.
            reader.seek(stream.getPosition());
            table.setHeader(reader.readHeaderRecord());

            Dictionary2<Integer, String> fullNames = new Dictionary2<>();
            Dictionary2<Integer, String> ps = new Dictionary2<>();

            // One NameRecord is reused for every record, and its buffer grows as needed.
            NameRecord nameRec = new NameRecord(reader);

            // Each directory entry holds a 4-byte tag and three unsigned 32-bit values: checksum,
            // offset and length. The table count is read as unsigned.
            for (int idx = 0; idx < (table.getHeader().getTableCount() & 0xffff); idx++) {
                String tagName = reader.readDefaultString(4);
                reader.readUInt32(); // checksum
                long offset = reader.readUInt32();
                long size = reader.readUInt32();

                // The tag is normalized before it is compared, and name tables of length zero are
                // skipped.
                if (!"name".equals(StringHelper.normalize(StringHelper.toCanonical(tagName))) || size == 0) {
                    continue;
                }

                reader.seek(offset & 0xffffffffL);
                reader.readUInt16(); // format

                // Record count, then the offset of the string storage relative to the table start.
                int count = reader.readUInt16();
                int rawOffset = reader.readUInt16();

                // Loads count times 12 bytes of records in one read.
                nameRec.loadRecords(count);
                for (int j = 0; j < (count & 0xffff); j++) {
                    nameRec.readRecord();

                    if (nameRec.nameId == NameId.FullName.ordinal()) {
                        String entry = readNameString(reader, offset, nameRec.platformId, nameRec.languageId, nameRec.encodingId, rawOffset, nameRec.offset, nameRec.length);

                        // The first non-empty name per language wins, and later duplicates are
                        // ignored. Records from other platforms come back empty, so they are
                        // skipped here too.
                        if (!StringHelper.equalsValue(entry, StringHelper.EMPTY) && !fullNames.containsKey(nameRec.languageId)) {
                            fullNames.addItem(nameRec.languageId, entry);
                        }
                    } else if (nameRec.nameId == NameId.PostScriptName.ordinal()) {
                        String entry = readNameString(reader, offset, nameRec.platformId, nameRec.languageId, nameRec.encodingId, rawOffset, nameRec.offset, nameRec.length);

                        if (!StringHelper.equalsValue(entry, StringHelper.EMPTY) && !ps.containsKey(nameRec.languageId)) {
                            ps.addItem(nameRec.languageId, entry);
                        }
                    }
                }

                // Only the first matching name table is read, because the seek has moved the
                // reader away from the directory.
                break;
            }

            LanguageMap fontFullName = new LanguageMap();
            LanguageMap fontPostScriptName = new LanguageMap();

            Iterator fullNameKeys = fullNames.getKeys().iterator();
            while (fullNameKeys.hasNext()) {
                int language = (Integer) fullNameKeys.next();
                // Language ids are masked to 16 bits before they are stored.
                fontFullName.addEntry(fullNames.get_Item(language), language & 0xffff);
            }

            Iterator psKeys = ps.getKeys().iterator();
            while (psKeys.hasNext()) {
                int language = (Integer) psKeys.next();
                fontPostScriptName.addEntry(ps.get_Item(language), language & 0xffff);
            }

            // Built even when no name table was found, in which case both maps are empty.
            font = new FontProgram(fontFullName, fontPostScriptName, FontType.TTF, new FontFile(stream));
        } finally {
            if (reader != null) {
                // Runs on every path, including an end-of-stream error that propagates to parse.
                reader.dispose();
            }
        }
    }

    /**
     * Only records whose platform id matches the configured one are decoded; others return an
     * empty string. The reader position is saved and restored around the read. The string lies at
     * the table offset plus the storage offset plus the record offset, for example 1000 + 150 + 20
     * = 1170.
     */
    private String readNameString(BinaryReader reader, long offset, int platformId, int languageId, int encodingId, int rawOffset, int currentOffset, int length) {
        String result = StringHelper.EMPTY;

        if ((platformId & 0xffff) == LicenseInitializer.getSettings().getPlatformId()) {
            long position = reader.getPosition();
            String encoding = "ISO-8859-1";

            // Unicode and Microsoft names are read as UTF-16BE. ISO names choose by encoding id,
            // and ids other than 0, 1 and 2 keep ISO-8859-1.
            if ((platformId & 0xffff) == PlatformId.Unicode.ordinal()) {
                encoding = "utf-16be";
            } else if ((platformId & 0xffff) == PlatformId.Macintosh.ordinal()) {
                // Macintosh names keep the default ISO-8859-1 encoding
            } else if ((platformId & 0xffff) == PlatformId.Microsoft.ordinal()) {
                encoding = "utf-16be";
            } else if ((platformId & 0xffff) == PlatformId.ISO.ordinal()) {
                if ((encodingId & 0xffff) == 0) {
                    encoding = "us-ascii";
                } else if ((encodingId & 0xffff) == 1) {
                    encoding = "ISO-10646-UCS-2";
                } else if ((encodingId & 0xffff) == 2) {
                    encoding = "ISO-8859-1";
                }
            }

            reader.seek((offset & 0xffffffffL) + (rawOffset & 0xffff) + currentOffset);
            result = reader.readEncodedStringAllowEof(length, encoding, true);

            reader.seek(position);
        }

        return result;
    }

    /**
     * After each readRecord, the public fields hold the six values of the record just read.
     */
    private class NameRecord {
        public int platformId;
        public int encodingId;
        public int languageId;
        public int nameId;
        public int length;
        public int offset;
        private BinaryReader reader;
        private byte[] data;
        private int position = 0;
        private int capacity = 0;

        public NameRecord(BinaryReader reader) {
            this.reader = reader;
        }

        /**
         * The buffer only grows and is reused when it is already large enough. The local capacity
         * is the byte count for this call, and position is reset so reading starts at the first
         * record.
         */
        public void loadRecords(int entries) {
            int capacity = entries * 12;
            if (capacity > this.capacity) {
                data = new byte[capacity];
                this.capacity = capacity;
            }

            reader.readBytesInto(capacity, data, 0);
            position = 0;
        }

        /**
         * Reads the six unsigned 16-bit fields in record order, advancing 12 bytes per call.
         */
        public void readRecord() {
            platformId = readUnsignedShort();
            encodingId = readUnsignedShort();
            languageId = readUnsignedShort();
            nameId = readUnsignedShort();
            length = readUnsignedShort();
            offset = readUnsignedShort();
        }

        private int readUnsignedShort() {
            // Big-endian: bytes 0x01 and 0x03 give 259.
            int val = (((data[position] & 0xff) << 0x08) + (data[position + 1] & 0xff));
            position += 2;
            return val;
        }
    }
}
