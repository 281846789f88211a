/*
 * Reads and writes a pen graphics object: a packed header, a 32-bit type, pen data and then a
 * brush. The reader uses the caller's record size to work out how many bytes are left for the
 * brush. The writer emits the same four parts in the same order and writes no size.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.metafile.emfplus.records.EmfPlusPen;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;

public final class GraphicsObjectCodec {
    public static EmfPlusPen readGraphicsObject(int recordSize, BinaryReader reader) {
        EmfPlusPen result = new EmfPlusPen();

        // The position is taken before the header so that header, type and pen all count as used.
        // For example, with recordSize 100 and 40 bytes used, the brush is given 60.
        long startPosition = reader.baseStream().getPosition();
        result.setHeader(PackedValueCodec.readPackedValue(reader));

        result.setType(reader.readInt32());
        result.setPen(PenCodec2.readPen(reader));
        // The brush takes whatever remains of the record
        result.setBrush(BrushCodec.readBrush(recordSize - (int) (reader.baseStream().getPosition() - startPosition), reader));

        return result;
    }

    /**
     * The order must mirror readGraphicsObject, since the reader finds the brush size only from
     * what the earlier parts consumed.
     */
    public static void writeGraphicsObject(EmfPlusPen value, BinaryWriter writer, WriteContext writeContext) {
        PackedValueCodec.writePackedValue(value.getHeader(), writer);
        writer.writeInt32(value.getType());
        PenCodec2.writePen(value.getPen(), writer);
        BrushCodec.writeBrush(value.getBrush(), writer, writeContext);
    }

    private GraphicsObjectCodec() {
    }
}
