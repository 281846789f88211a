/*
 * Reads and writes a block made of a 32-bit rectangle count followed by that many rectangles. The
 * rectangles themselves are encoded by RectangleSerializer.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.metafile.emfplus.records.DataBlock;
import com.belvovio.viewer.internal.binarywriter.RectangleSerializer;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class DataBlockCodec {
    public static DataBlock readDataBlock(BinaryReader reader) {
        DataBlock result = new DataBlock();

        result.setRectangleCount(reader.readInt32());
        // The count just read is stored first and then used as the number of rectangles to read,
        // so the stored count always matches the array.
        result.setRectangles(RectangleSerializer.readRectangles(result.getRectangleCount(), reader));

        return result;
    }

    public static void writeDataBlock(DataBlock value, BinaryWriter writer) {
        // The count written is the array length, not the stored rectangle count, so the prefix
        // always agrees with the rectangles written after it.
        writer.writeInt32(value.getRectangles().length);
        RectangleSerializer.writeRectangles(writer, value.getRectangles());
    }

    private DataBlockCodec() {
    }
}
