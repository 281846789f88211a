/*
 * Serializes a table record in a fixed order: the shared bitfield header, the count, the flags and
 * kind as unsigned 16-bit values, the point list, one byte per row, and finally any raw data. The
 * flags decide both how points are encoded and which row type is expected. A reader therefore has
 * to decode the flags before it can parse anything after them.
 */
package com.belvovio.viewer.internal.c.a.s.c.serialization;

import com.belvovio.viewer.internal.c.a.s.c.drawing.IndexRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Nibbles;
import com.belvovio.viewer.internal.c.a.s.c.drawing.TableRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.drawing9.Point2;
import com.belvovio.viewer.internal.drawing9.PointF2;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class TableRecordWriter {
    public static void write(TableRecord value, RecordWriter recordWriter) {
        ArrayRecordWriter.writeHeader(value.getHeader(), recordWriter);

        recordWriter.writeUInt32(value.getCount());

        recordWriter.writeUInt16(value.getFlags());

        recordWriter.writeUInt16(value.getKind());

        // flag 0x800: integer points, flag 0x4000: short points, otherwise float points
        if ((value.getFlags() & 0x800) > 0)
            writeIntPoints(value.getStyle(), recordWriter);
        else if ((value.getFlags() & 0x4000) > 0)
            writeShortPoints(value.getStyle(), recordWriter);
        else
            writeFloatPoints(value.getStyle(), recordWriter);

        // With flag 0x1000 set, every row must be an IndexRecord and its count is written;
        // otherwise every row must be Nibbles and its packed value is written. The byte cast keeps
        // only the low 8 bits, so 300 is written as 44.
        if ((value.getFlags() & 0x1000) > 0)
            for (int i = 0; i < value.getRows().length; i++) {
                recordWriter.writeByte((byte) ((IndexRecord) value.getRows()[i]).getCount());
            }
        else {
            for (int i = 0; i < value.getRows().length; i++) {
                recordWriter.writeByte((byte) ((Nibbles) value.getRows()[i]).getPacked());
            }
        }

        // When data is null or empty, nothing follows, and the record ends right after the rows.
        if (value.getData() != null && value.getData().length > 0)
            recordWriter.writeBytes(value.getData());
    }

    private static void writeIntPoints(SystemArray style, RecordWriter recordWriter) {
        for (int i = 0; i < style.getLength(); i++) {
            Point2 value = (Point2) style.get_Item(i);

            recordWriter.writeInt32(value.getX());

            recordWriter.writeInt32(value.getY());
        }
    }

    /**
     * Narrowing to short keeps only the low 16 bits, so an x of 70000 is written as 4464.
     */
    private static void writeShortPoints(SystemArray style, RecordWriter recordWriter) {
        for (int i = 0; i < style.getLength(); i++) {
            Point2 value = (Point2) style.get_Item(i);

            recordWriter.writeInt16((short) value.getX());

            recordWriter.writeInt16((short) value.getY());
        }
    }

    private static void writeFloatPoints(SystemArray style, RecordWriter recordWriter) {
        for (int i = 0; i < style.getLength(); i++) {
            PointF2 value = (PointF2) style.get_Item(i);

            recordWriter.writeSingle(value.getX());

            recordWriter.writeSingle(value.getY());
        }
    }
}
