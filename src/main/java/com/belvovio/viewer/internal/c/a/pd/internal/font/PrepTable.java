/*
 * Holds the raw bytes of a font's prep program. readContent reads them from the table's offset and
 * length, getChecksum loads the table and returns those bytes, and readDecoded writes them back
 * out when the table is in raw mode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

/**
 * <p>Control Value Program Table.</p>
 */
public class PrepTable extends FontTable {

    /**
     * Tag name of this table.
     */
    static final String TAG = "prep";
    /**
     * Table identifier.
     */
    static final String TABLE_NAME = "prep";
    /**
     * Raw program bytes of this table.
     */
    byte[] program;

    PrepTable(TrueTypeFont3 input, TrueTypeFont resources) {
        super(input, resources);
    }

    PrepTable(PathNode owner, long offset, long length, long realCheckSum) {
        super(owner, offset, length, realCheckSum);
    }


    /**
     * Returns tag name of this table.
     *
     * @return {@link #TAG} constant.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Loads the table and returns its program bytes.
     *
     * @return Program bytes.
     */
    public byte[] getChecksum() {
        // load runs first, so program is filled before it is returned.
        load();
        return program;
    }

    @Override
    void parseContent(FontDataReader reader) {
        // Only delegates to the base class; program is filled in readContent.
        super.parseContent(reader);
    }

    @Override
    void readContent(FontDataReader input) {
        super.readContent(input);
        // Offset and length are masked to their unsigned 32-bit values, and the length is then
        // cast to int, so the table must fit in one array.
        input.seek(getOffset() & 0xFFFFFFFFL);
        program = input.readBytes((int) (getLength() & 0xFFFFFFFFL));
    }

    @Override
    void readDecoded(byte[][] segments, long[] nums, long[] lengths) {
        // In raw mode, the stored program is written into a new memory stream that is then passed
        // to finishStream with the output arrays; if program is null, nothing is written before
        // finishing.
        if (isRawData()) {
            MemoryStream2 output = new MemoryStream2();
            try {
                FontDataWriter writer = new FontDataWriter(output, true);
                try {
                    if (program != null) {
                        writer.writeBytes(program);
                    }
                    finishStream(writer, output, segments, nums, lengths);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (output != null) {
                    output.dispose();
                }
            }
        } else {
            // Tables that are not in raw mode use the base class path.
            super.readDecoded(segments, nums, lengths);
        }
    }
}
