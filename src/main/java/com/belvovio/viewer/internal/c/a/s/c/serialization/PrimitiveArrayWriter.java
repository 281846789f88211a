package com.belvovio.viewer.internal.c.a.s.c.serialization;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 * Collection of Array Writers for primitive types
 */
public class PrimitiveArrayWriter {

    /**
     * Write array of short items
     *
     * @param entries array to write
     * @param writer  writer
     */
    public static void writeShorts(short[] entries, RecordWriter writer) {
        // A null array writes nothing. No count is written here, only the values.
        if (entries != null) {
            // Each value is written as a signed 16-bit field.
            for (short entry : entries)
               writer.writeInt16(entry);
        }
    }

    /**
     * Write array of unsigned short items
     *
     * @param entries array to write
     * @param writer  writer
     */
    public static void writeInts(int[] entries, RecordWriter writer) {
        if (entries != null) {
            for (int i = 0; i < entries.length;i++){
                // The mask keeps the low 16 bits as an unsigned value, so -1 becomes 65535 and
                // 70000 becomes 4464.
                writer.writeUInt16(entries[i] & 0xFFFF);
            }
        }
    }

    /**
     * Write array of long items
     *
     * @param entries array to write
     * @param writer  writer
     */
    public static void writeLongs(RecordWriter writer, long[] entries) {
        if (entries != null) {
            for (long entry : entries) {
                // Each value goes to the unsigned 32-bit writer without any masking here.
                writer.writeUInt32(entry);
            }
        }
    }

    /**
     * Write array of float items
     *
     * @param entries array to write
     * @param writer  writer
     */
    public static void writeFloats(float[] entries, RecordWriter writer) {
        for (float entry : entries) {
            writer.writeFloat(entry);
        }
    }

    /**
     * Write the encoded bytes of a string
     */
    public static void writeString(String val, RecordWriter writer){
        // The bytes come from the default encoding. No length or terminator is added.
        writer.writeBytes(Encoding3.getDefault().getBytes(val));
    }
}
