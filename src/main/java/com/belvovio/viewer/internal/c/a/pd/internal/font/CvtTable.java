package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.io.ByteArrayOutputStream;

public class CvtTable extends FontTable {
    // Font table tag.
    static final String TAG = "cvt";
    /**
     * The alternate tag is identical to the primary one.
     */
    static final String ALT_TAG = "cvt";

    // Raw table data.
    byte[] data;
    /**
     * The table values converted to array of signed short integers.
     */
    private short[] values;

    /**
     * Create cvt table reader referenced to font instance.
     */
    CvtTable(TrueTypeFont3 font, TrueTypeFont ttf) {
        super(font, ttf);
    }

    /**
     * Create cvt table reader.
     *
     * @param parent         Parent font table.
     * @param checksum       Table checksum.
     * @param offset         Table data offset in stream.
     * @param originalOffset original table data offset in a font file
     */
    CvtTable(PathNode parent, long checksum, long offset, long originalOffset) {
        super(parent, checksum, offset, originalOffset);
    }

    /**
     * Gets table tag.
     *
     * @return Font table tag.
     */
    public static String getTableTag() {
        return TAG;
    }

    /**
     * Gets the table values converted to array of signed short integers.
     */
    public short[] getChecksum() {
        // Values are parsed lazily by load(). The returned array is the live one, so setValue
        // writes into it.
        load();
        return values;
    }

    /**
     * Prepare stream for reading the table content.
     *
     * @param reader Font reader.
     */
    @Override
    void parseContent(FontDataReader reader) {
        super.parseContent(reader);
    }

    /**
     * Reads instance content.
     *
     * @param reader Font reader to read table data.
     */
    @Override
    void readContent(FontDataReader reader) {
        super.readContent(reader);

        // Prepare stream to read the table content
        reader.seek(getOffset() & 0x00FFFFFFFFL);
        // A short stream yields fewer bytes than the declared length, so the data length, not the
        // declared length, sizes the values.
        data = readTableData(reader, getLength() & 0x00FFFFFFFFL);

        FontDataReader tableReader = new FontDataReader(new ByteArrayFontStream(data));

        try {

            // As every value of the table consists of 2 bytes
            values = new short[data.length / 2];
            int count = 0;

            // Reads every value from the binary array to the values array
            while (tableReader.getPosition() < data.length - 1) {
                values[count++] = tableReader.readShort();
            }

        } finally {

            if (tableReader != null) {
                tableReader.dispose();

            }

        }

    }

    /**
     * Reads the table bytes in portions, so that the buffer grows only with the data actually present.
     *
     * @param reader Font reader.
     * @param length Declared table length.
     * @return Table bytes.
     */
    private static byte[] readTableData(FontDataReader reader, long length) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        long remaining = length;
        while (remaining > 0) {
            // Each chunk is at most 65536 bytes, so the int cast cannot overflow. An empty or null
            // chunk ends the read early.
            byte[] chunk = reader.readBytes((int) Math.min(remaining, 65536L));
            if (chunk == null || chunk.length == 0) {
                break;
            }
            buffer.write(chunk, 0, chunk.length);
            remaining -= chunk.length;
        }
        return buffer.toByteArray();
    }

    /**
     * Get the value by index.
     *
     * @param index Index in values array.
     * @return cvt value.
     */
    short getValue(int index) {
        // An index past the end returns 0, and setValue ignores it. A negative index throws from
        // the array access.
        return index < getChecksum().length ? getChecksum()[index] : 0;
    }

    /**
     * Set the value by index.
     *
     * @param index Index in values array.
     * @param value New array value.
     */
    void setValue(int index, short value) {
        if (index < getChecksum().length) {
            getChecksum()[index] = value;
        }
    }

    /**
     * Reads table encoded data to byte stream.
     *
     * @param tableData Encoded table data.
     * @param decoders  Table decoders chain.
     * @param tags      Table tags chain.
     */
    @Override
    void readDecoded(byte[][] tableData, long[] decoders, long[] tags) {
        // The raw path writes the stored bytes, not the values array, so edits made through
        // setValue are not written here.
        if (isRawData()) {
            MemoryStream2 tableStream = new MemoryStream2();
            try {
                FontDataWriter writer = new FontDataWriter(tableStream, true);

                try {
                    if (data != null) {
                        writer.writeBytes(data);
                    }

                    finishStream(writer, tableStream, tableData, decoders, tags);
                } finally {
                    if (writer != null) {
                        writer.dispose();

                    }

                }

            } finally {
                if (tableStream != null) {
                    tableStream.dispose();

                }

            }

        } else {
            super.readDecoded(tableData, decoders, tags);
        }
    }
}
