package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.VertexRecord;

public final class VertexRecordCodec {

    /**
     * Reads the VertexRecord object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of VertexRecord.
     */
    public static VertexRecord readVertexRecord(InputStreamReader2 reader) {
        // Reads three 4-byte ints as x, y, z, 12 bytes in all.
        VertexRecord vertex = new VertexRecord();
        vertex.setX(reader.readInt());
        vertex.setY(reader.readInt());
        vertex.setZ(reader.readInt());
        return vertex;
    }
}
