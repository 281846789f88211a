/*
 * Reads and writes a count field followed by an int array. The array length is stored as its own
 * int just before the elements, and the writer takes that length from the array rather than from
 * the count field.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.IndexList;

public final class IntArrayRecordCodec {
    public static IndexList readIntArrayRecord(InputStreamReader2 reader) {
        IndexList data = new IndexList();
        data.setCount(reader.readInt());
        data.setIndices(IntArrayIo.readIntArray(reader.readInt(), reader));
        return data;
    }

    public static void writeIntArrayRecord(IndexList data, BinaryWriter writer) {
        writer.writeInt(data.getCount());
        int[] indices = data.getIndices();
        writer.writeInt(indices.length);
        IntArrayIo.writeIntArray(indices, writer);
    }
}
