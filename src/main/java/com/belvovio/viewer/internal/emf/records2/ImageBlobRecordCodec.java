package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.records3.ArrayIo;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.FloatSeries;

public final class ImageBlobRecordCodec {

    /**
     * Reads the FloatSeries object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of FloatSeries.
     */
    public static FloatSeries readImageBlobRecord(InputStreamReader2 reader) {
        FloatSeries blob = new FloatSeries();
        // The count is in 4-byte float elements and is checked against the bytes left before
        // reading.
        blob.setValues(ArrayIo.readFloatArray(readCount(reader, 4), reader));
        return blob;
    }

    /**
     * Throws on a negative count, or on one whose floats would not fit in the rest of the stream.
     * The product is taken as long so large counts cannot wrap.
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
     * Writes the FloatSeries object into specified stream.
     *
     * @param blob   The FloatSeries object.
     * @param writer The binary writer.
     */
    public static void writeImageBlobRecord(FloatSeries blob, BinaryWriter writer) {
        // The count precedes the floats, matching the reader.
        writer.writeInt(blob.getValues().length);
        ArrayIo.writeFloatArray(blob.getValues(), writer);
    }
}
