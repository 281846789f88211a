/*
 * Holds the raw bytes of the prep table, read straight from the font data and written back
 * unchanged when the table is standalone.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.system.io.MemoryStream;

public class PrepTable extends FontTableEntry {
    /**
     * Filled by readData; may be null, which readPaddedData treats as empty.
     */
    byte[] program;

    PrepTable(OpenTypeFont truetypeFont, FontDictionary options) {
        super(truetypeFont, options);
    }

    PrepTable(FontTableSource fontTableSource, long offset

            , long length, long tag) {
        super(fontTableSource, offset, length, tag);
    }

    static final String TAG = "prep";
    static final String TAG_COPY = "prep";

    public static String tag() {
        return TAG;
    }

    /**
     * Calls load() first so the program has been read, then returns the raw byte array itself.
     */
    public byte[] getChecksum() {
        load();
        return this.program;
    }

    @Override
    void readContent(BinaryReader reader) {
        super.readContent(reader);
    }

    @Override
    void readData(BinaryReader reader) {
        super.readData(reader);

        // Offset and length are treated as unsigned 32-bit values; the length is narrowed to int
        // for readBytes.
        reader.seek(getOffset() & 0xFFFFFFFFL);

        this.program = reader.readBytes(((int) (getLength() & 0xFFFFFFFFL)));
    }

    @Override
    void readPaddedData(byte[][] idx, long[] tableOffsets, long[] tableLengths) {
        // A standalone table writes program as-is, or nothing when it is null, and disposes both
        // writer and stream in finally blocks.
        if (this.isStandalone()) {
            MemoryStream ms = new MemoryStream();

            try {

                BigEndianWriter writer = new BigEndianWriter(ms, true);

                try {
                    if (this.program != null) {
                        writer.writeBytes(this.program);
                    }

                    this.completeRead(writer, ms, idx, tableOffsets, tableLengths);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }

        } else {
            super.readPaddedData(idx, tableOffsets, tableLengths);
        }
    }
}
