package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.OffsetRecord;

public final class OffsetRecordCodec {

    /**
     * Reads the OffsetRecord object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of OffsetRecord.
     */
    public static OffsetRecord readOffsetRecord(InputStreamReader2 reader) {
        // Reads three 4-byte ints in x, y, z order, 12 bytes in all.
        OffsetRecord offset = new OffsetRecord();
        offset.setX(reader.readInt());
        offset.setY(reader.readInt());
        offset.setZ(reader.readInt());
        return offset;
    }
}
