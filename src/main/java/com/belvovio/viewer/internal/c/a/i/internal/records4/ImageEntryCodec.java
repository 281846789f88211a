/*
 * Reads, writes and sizes a pen entry made of style, width, offset, a colour through ColorIoUtils,
 * flags and a counted list of 32-bit values. The count is always written, as 0 when the list is
 * null or empty, and computeImageEntrySize follows the same rule so callers can reserve the space
 * writeImageEntry fills.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records4;

import com.belvovio.viewer.internal.metafile.records6.HatchPenRecord;
import com.belvovio.viewer.internal.binarywriter.ColorIoUtils;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

import java.util.Arrays;

public final class ImageEntryCodec {
    private ImageEntryCodec() {
    }

    public static HatchPenRecord readImageEntry(BinaryReader reader) {
        HatchPenRecord pen = new HatchPenRecord();
        pen.setStyle(reader.readInt32());
        pen.setWidth(reader.readInt32());
        pen.setOffset(reader.readInt32());
        pen.setColor(ColorIoUtils.readColor(reader));
        pen.setFlags(reader.readInt32());
        int count = reader.readInt32();
        // A count of zero or below leaves values unset, so a record read this way may hold a null
        // array.
        if (count > 0) {
            int[] values = readInt32Values(reader, count);
            pen.setValues(values);
        }
        return pen;
    }

    /**
     * Starts with at most 1024 slots and doubles on demand, capped at count, so memory grows only
     * as values are actually read. For count 3000: 1024 slots, then 2048 at i = 1024, then
     * min(3000, 4096) = 3000 at i = 2048.
     */
    private static int[] readInt32Values(BinaryReader reader, int count) {
        int[] values = new int[Math.min(count, 1024)];
        for (int i = 0; i < count; i++) {
            if (i == values.length) {
                values = Arrays.copyOf(values, (int) Math.min((long) count, (long) values.length * 2));
            }
            values[i] = reader.readInt32();
        }
        return values;
    }

    public static void writeImageEntry(BinaryWriter writer, HatchPenRecord pen) {
        writer.writeInt32(pen.getStyle());
        writer.writeInt32(pen.getWidth());
        writer.writeInt32(pen.getOffset());
        ColorIoUtils.writeColor(writer, pen.getColor());
        writer.writeInt32(pen.getFlags());
        int[] values = pen.getValues();
        if (values != null && values.length > 0) {
            writer.writeInt32(values.length);
            for (int i = 0; i < values.length; i++) {
                writer.writeInt32(values[i]);
            }
        } else {
            writer.writeInt32(0);
        }
    }

    /**
     * 20 fixed bytes plus the count and values: three values give 20 + (1 + 3) * 4 = 36, and no
     * values give 20 + 4 = 24.
     */
    public static int computeImageEntrySize(HatchPenRecord pen) {
        int size = 20;
        int[] values = pen.getValues();
        if (values != null && values.length > 0) {
            size += (1 + values.length) * 4;
        } else {
            size += 4;
        }
        return size;
    }
}
