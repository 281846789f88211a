package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.drawing.nodes.RawData;

public final class ByteArrayRecordCodec {

    /**
     * Wraps the given array as passed, without reading from any stream.
     */
    public static RawData wrapByteArray(byte[] data) {
        RawData array = new RawData();
        array.setData(data);
        return array;
    }

    /**
     * Writes the ByteArray object into specified stream.
     *
     * @param array  The ByteArray object.
     * @param writer The binary writer.
     */
    public static void writeByteArray(RawData array, BinaryWriter writer) {
        // No length prefix is written; only the raw bytes are emitted.
        writer.writeBytes(array.getData(), 0, array.getData().length);
    }
}
