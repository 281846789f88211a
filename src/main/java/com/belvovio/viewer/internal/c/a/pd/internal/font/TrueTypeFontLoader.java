/*
 * Reads just the naming data of a TrueType font into a FontProgram2. readNameTable reads the
 * header record at the stream's start offset and finds the first non-empty name table in the
 * directory. It gathers full and PostScript names keyed by language and builds the program from
 * them. Failures become FontParseException, except that in tolerant mode an end of stream is
 * swallowed and the font field is returned as it stands.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.EndOfStreamException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class TrueTypeFontLoader implements IFontLoader {

    private FontStream input;
    private FontProgram2 font;

    public TrueTypeFontLoader() {
    }

    public FontProgram2 load(FontStream input) {
        try {
            // input must be set first, because readNameTable reads this field.
            this.input = input;
            readHeader();
            readNameTable();
        } catch (EndOfStreamException ex) {
            if (FontSettings.getInstance().getParseMode() != FontSettings.ParseMode.Tolerant) {
                throw new FontParseException("Unexpected font parsing exception", ex);
            }
        } catch (FontLoadException fontLoadException) {
            // FontLoadException is rethrown unchanged so the RuntimeException handler below does
            // not wrap it.
            throw fontLoadException;
        } catch (RuntimeException ex) {
            throw new FontParseException("Unexpected font parsing exception", ex);
        }

        return font;
    }

    private void readHeader() {
    }

    private void readNameTable() {
        // The finally block disposes the reader, which closes the stream only when the font stream
        // asks for it.
        FontDataReader reader = new FontDataReader(input);
        try {
            TrueTypeFont3 tables = TrueTypeFont3.create();
            reader.seek(input.getStartOffset());
            tables.setHeader(reader.readTableRecord());

            Dictionary3<Integer, String> fullNames = new Dictionary3<Integer, String>();
            Dictionary3<Integer, String> postScriptNames = new Dictionary3<Integer, String>();

            NameRecordReader recordReader = new NameRecordReader(reader);

            // The header record's index field, the 16-bit value after the leading 32-bit one,
            // serves as the directory entry count; each entry is 16 bytes of tag, checksum, offset
            // and length.
            for (int tableIndex = 0; tableIndex < (tables.getHeader().getIndex() & 0xffff); tableIndex++) {
                String tag = reader.readTag(4);
                long checkSum = reader.readUInt32();
                long offset = reader.readUInt32();
                long length = reader.readUInt32();

                // Tags are trimmed and lower-cased before matching, and a zero-length name entry
                // is skipped.
                if (!"name".equals(StringHelper.toLowerCase(StringHelper.trim(tag))) || length == 0) {
                    continue;
                }

                long position = offset & 0xffffffffL;
                // After this seek the directory position is lost, and the loop breaks once this
                // table is handled.
                reader.seek(position);

                // table version number
                reader.readUInt16();

                int count = reader.readUInt16();
                int storageOffset = reader.readUInt16();

                // Read name records in batch.
                recordReader.readRecords(count);

                // Records are decoded from the buffer filled by readRecords, so only the string
                // reads in readName touch the stream.
                for (int recordIndex = 0; recordIndex < (count & 0xffff); recordIndex++) {
                    recordReader.readRecord();

                    if (recordReader.nameId == FontNameId.FullName.ordinal()) {
                        String name = readName(reader, offset, recordReader.platformId, recordReader.languageId,
                                recordReader.encodingId, storageOffset, recordReader.stringLength,
                                recordReader.stringOffset);
                        // The first non-empty name per language ID wins. Records from other
                        // platforms come back empty from readName, so they never enter.
                        if (!StringHelper.isEqual(name, StringHelper.EMPTY)
                                && !fullNames.containsKey(recordReader.languageId)) {
                            fullNames.addItem(recordReader.languageId, name);
                        }
                    } else if (recordReader.nameId == FontNameId.PostScriptName.ordinal()) {
                        String name = readName(reader, offset, recordReader.platformId, recordReader.languageId,
                                recordReader.encodingId, storageOffset, recordReader.stringLength,
                                recordReader.stringOffset);
                        if (!StringHelper.isEqual(name, StringHelper.EMPTY)
                                && !postScriptNames.containsKey(recordReader.languageId)) {
                            postScriptNames.addItem(recordReader.languageId, name);
                        }
                    }
                }

                break;
            }

            FontDescriptor2 fullDescriptor = new FontDescriptor2();
            FontDescriptor2 postScriptDescriptor = new FontDescriptor2();

            for (int key : fullNames.getKeys())
                fullDescriptor.addName(fullNames.get_Item(key), key & 0xffff);

            for (int key : postScriptNames.getKeys())
                postScriptDescriptor.addName(postScriptNames.get_Item(key), key & 0xffff);

            font = new FontProgram2(fullDescriptor, postScriptDescriptor, FontFormat.TTF,
                    new FontDescriptor(input));
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }

    /**
     * Only records whose platform matches the configured name table platform are decoded; any
     * other gives the empty string. The reader position is saved and restored around the string
     * read.
     */
    private String readName(FontDataReader reader, long tableOffset, int platformId, int languageId, int encodingId,
            int storageOffset, int stringLength, int stringOffset) {
        String name = StringHelper.EMPTY;

        if ((platformId & 0xffff) == FontSettings.getInstance().getNameTablePlatform()) {
            long position = reader.getPosition();

            String charset = "ISO-8859-1";

            // Unicode and Microsoft names use UTF-16BE and Macintosh names ISO-8859-1. ISO
            // encodings 0, 1 and 2 map to ASCII, UCS-2 and ISO-8859-1, and any other case keeps
            // ISO-8859-1.
            if ((platformId & 0xffff) == PlatformId.Unicode.ordinal()) {
                charset = "utf-16be";
            } else if ((platformId & 0xffff) == PlatformId.Macintosh.ordinal()) {
                charset = "ISO-8859-1";
            } else if ((platformId & 0xffff) == PlatformId.Microsoft.ordinal()) {
                charset = "utf-16be";
            } else if ((platformId & 0xffff) == PlatformId.ISO.ordinal()) {
                if ((encodingId & 0xffff) == 0) {
                    charset = "us-ascii";
                } else if ((encodingId & 0xffff) == 1) {
                    charset = "ISO-10646-UCS-2";
                } else if ((encodingId & 0xffff) == 2) {
                    charset = "ISO-8859-1";
                }
            }

            // The value in stringLength (the record's sixth field) is added to the table and
            // storage offsets as the position, and the value in stringOffset (the fifth field) is
            // the byte count. Table 1000, storage 54, sixth field 20 and fifth 30 read 30 bytes
            // from 1074, and short reads are allowed.
            reader.seek((tableOffset & 0xffffffffL) + (storageOffset & 0xffff) + stringLength);

            name = reader.readString(stringOffset, charset, true);
            reader.seek(position);
        }

        return name;
    }

    /**
     * Decodes 12-byte name records from one buffer that is reused across calls and only grows,
     * exposing each record's fields as public ints.
     */
    private class NameRecordReader {
        private FontDataReader reader;
        public int platformId;
        public int encodingId;
        public int languageId;
        public int nameId;
        public int stringOffset;
        public int stringLength;
        private byte[] buffer;
        private int position = 0;
        private int bufferSize = 0;

        public NameRecordReader(FontDataReader reader) {
            this.reader = reader;
        }

        // Performs batch read of the records.
        public void readRecords(int count) {
            int size = 12 * count; // the size of one name record is 12 bytes.

            if (size > bufferSize) {
                buffer = new byte[size];
                bufferSize = size;
            }

            // position is reset so the following readRecord calls start at the first record; each
            // call consumes 12 bytes.
            reader.readBytes(size, buffer, 0);
            position = 0;
        }

        // Reads the record from the buffer.
        public void readRecord() {
            platformId = readUInt16();
            encodingId = readUInt16();
            languageId = readUInt16();
            nameId = readUInt16();
            stringOffset = readUInt16();
            stringLength = readUInt16();
        }

        private int readUInt16() {
            int value = ((buffer[position] & 0xff) << 8) + (buffer[position + 1] & 0xff);
            position += 2;
            return value;
        }
    }
}
