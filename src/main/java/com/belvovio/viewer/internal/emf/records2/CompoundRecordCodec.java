package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.TransformNode;

public final class CompoundRecordCodec {

    /**
     * Reads the CompondRecord object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of CompondRecord.
     */
    public static TransformNode readCompoundRecord(InputStreamReader2 reader) {
        TransformNode compound = new TransformNode();
        // Because the length is not checked, the typed record's own layout decides how many bytes
        // are read.
        reader.readInt(); // Read the size, but ignore the value.
        compound.setTransform(TypedRecordCodec.readTypedRecord(reader));
        return compound;
    }

    /**
     * Writes the CompondRecord object into specified stream.
     *
     * @param compound The CompondRecord object.
     * @param writer   The binary writer.
     */
    public static void writeCompoundRecord(TransformNode compound, BinaryWriter writer) {
        // The record is buffered first so that its byte length can be written ahead of it, which
        // is the prefix the reader skips.
        ByteStream ms = new ByteStream();
        BinaryWriter hlpWriter = new BinaryWriter(ms);

        try {
            TypedRecordCodec.writeTypedRecord(compound.getTransform(), hlpWriter);
        } finally {
            hlpWriter.dispose();
        }

        byte[] data = ms.toArray();
        writer.writeInt(data.length);
        writer.writeBytes(data, 0, data.length);
    }
}
