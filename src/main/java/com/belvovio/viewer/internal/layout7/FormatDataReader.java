/*
 * Reads a sequence of records whose values may be stored elsewhere in the stream, and passes each
 * decoded value to a FormatDataHandler. setHandler stores the handler and starts
 * ArrayReader.readEntries, which calls readRecord back for each entry.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class FormatDataReader extends RecordHeader2 implements RecordHandler {
    private FormatDataHandler handler;

    FormatDataReader(BinaryReader reader) throws Exception {
        super(reader);
    }

    final void setHandler(FormatDataHandler handler) throws Exception {
        // Types outside 1 to 101 are skipped: no handler is stored and nothing is read.
        if (getType() <= 0 || getType() > 101)
            return;

        this.handler = handler;
        ArrayReader.readEntries(getReader(), getType(), this);
    }

    @Override
    public final void readRecord(BinaryReader reader, int length, int index) throws Exception {
        int cbUnknown = reader.readByte() & 0xff;

        // A non-zero byte is a word offset to the value; the stream position is restored afterwards.
        long token = reader.getBaseStream().getPosition();
        try {
            ByteArrayValue value;
            if (cbUnknown != 0) {
                // Example: a byte of 3 seeks to getPosition() plus 6.
                long offset = getPosition() + (cbUnknown << 1);
                reader.getBaseStream().seek(offset, 0);
                value = ByteArrayValue.read(reader, true);
            } else {
                // A zero byte means there is no stored value, so the handler receives an empty
                // ByteArrayValue.
                value = new ByteArrayValue();
            }

            handler.onValue(length, index, value);
        } finally {
            reader.getBaseStream().seek(token, 0);
        }
    }
}
