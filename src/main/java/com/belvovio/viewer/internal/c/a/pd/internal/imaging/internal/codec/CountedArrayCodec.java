/*
 * Reads and writes an array record as a 32-bit count followed by that many rectangles, leaving the
 * rectangle bytes to RectangleSerializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;

public final class CountedArrayCodec {
    private CountedArrayCodec() {
    }

    public static ArrayRecord readCountedArray(BinaryReader reader) {
        ArrayRecord record = new ArrayRecord();
        record.setCount(reader.readInt32());
        // The count just stored on the record decides how many rectangles are read.
        record.setRectangles(RectangleSerializer.readRectangles(record.getCount(), reader));

        return record;
    }

    public static void writeCountedArray(ArrayRecord record, BinaryWriter writer) {
        // The prefix is taken from the actual array length rather than the stored count, so the
        // written count always matches the rectangles that follow.
        writer.writeInt32(record.getRectangles().length);
        RectangleSerializer.writeRectangles(writer, record.getRectangles());
    }
}
