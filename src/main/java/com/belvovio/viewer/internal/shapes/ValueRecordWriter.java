/*
 * Picks one of four record codes from the value type and whether an index is present. It fills a
 * buffer whose second byte gives the payload length and writes only the bytes counted in used.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.shapes.runtime.core.io.OutputStream2;

/**
 * Writes a short record holding either an integer value (type 6) or a double value,
 * optionally preceded by an index.
 */
class ValueRecordWriter extends RecordEncoder {

    static void writeValue(OutputStream2 stream, boolean hasIndex, int looseDataChunks, int style,
                           int type, Object value) throws Exception {
        byte[] buffer;
        int used;

        // Each buffer is two header bytes plus the stated payload, for example 2 + 12 = 14 for an
        // indexed integer. An index is written before the style, and the style before the value.
        if (type == 6) {
            if (hasIndex) {
                buffer = new byte[2 + 2 + 10];
                buffer[0] = 0x02;
                buffer[1] = (byte) 12;
                used = 2 + ByteWriter.writeInt(buffer, 2, looseDataChunks);
            } else {
                buffer = new byte[2 + 8];
                buffer[0] = 0x0D;
                buffer[1] = (byte) 8;
                used = 2;
            }
            used += ByteWriter.writeInt(buffer, used, style);
            // A value that is not an Integer throws ClassCastException, and null throws
            // NullPointerException on unboxing.
            used += ByteWriter.writeInt(buffer, used, (Integer) value);
        } else {
            if (hasIndex) {
                buffer = new byte[18];
                buffer[0] = 0x05;
                buffer[1] = (byte) 16;
                used = 2 + ByteWriter.writeInt(buffer, 2, looseDataChunks);
            } else {
                buffer = new byte[14];
                buffer[0] = 0x10;
                buffer[1] = (byte) 12;
                used = 2;
            }
            used += ByteWriter.writeInt(buffer, used, style);
            // The double occupies the next eight bytes; nothing otherwise follows.
            used += ByteWriter.writeDouble(buffer, used, (Double) value);
        }

        // Only the bytes counted in used go to the stream, so any unfilled tail of the buffer is
        // not written.
        stream.write(buffer, 0, used);
    }
}
