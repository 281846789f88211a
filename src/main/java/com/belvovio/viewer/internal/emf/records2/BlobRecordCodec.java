package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.records3.ArrayIo;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.TransformValues;

/**
 * Stores an int element count followed by that many 4-byte floats.
 */
public final class BlobRecordCodec {

    /**
     * Reads the TransformValues object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of the TransformValues object.
     */
    public static TransformValues readBlobRecord(InputStreamReader2 reader) {
        TransformValues blob = new TransformValues();
        blob.setValues(ArrayIo.readFloatArray(readCount(reader, 4), reader));
        return blob;
    }

    /**
     * Rejects a negative count, or one whose payload would run past the end of the stream, before
     * any array is allocated. The product is taken as long so it cannot wrap. For example,
     * 600,000,000 times 4 is beyond the int range.
     */
    private static int readCount(InputStreamReader2 reader, int elementSize) {
        int count = reader.readInt();
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if (count < 0 || (long) count * elementSize > remaining) {
            throw new com.belvovio.viewer.internal.core.formats.drawing.emf.errors.CodecException("Invalid array length.");
        }
        return count;
    }

    /**
     * Writes the TransformValues object into specified stream.
     *
     * @param blob   The TransformValues object.
     * @param writer The binary writer.
     */
    public static void writeBlobRecord(TransformValues blob, BinaryWriter writer) {
        // The count is written before the values so that readCount can check it on the way back
        // in.
        writer.writeInt(blob.getValues().length);
        ArrayIo.writeFloatArray(blob.getValues(), writer);
    }
}
