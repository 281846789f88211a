/*
 * Encodes two float arrays of equal length as one int32 count, followed by the first array's
 * values and then the second's. Reading uses the single count for both arrays, so a count n
 * consumes 2n floats.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.BrushObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Assertion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BinaryIo;

/**
 * Double-array codec: parallel float arrays with a shared length prefix.
 */
public final class DoubleArrayCodec {

    /**
     * Reads an arrays record.
     */
    public static BrushObject readDoubleArrays(BinaryReader reader) {

        BrushObject arraysRecord = new BrushObject();
        int arraysLength = reader.readInt32();
        arraysRecord.setFirstValues(BinaryIo.readFloats(arraysLength, reader));
        // Same count as the first array, so the two arrays always come back the same length.
        arraysRecord.setSecondValues(BinaryIo.readFloats(arraysLength, reader));
        return arraysRecord;
    }

    /**
     * Writes both arrays.
     */
    public static void writeDoubleArrays(BrushObject arrays, BinaryWriter writer) {

        // Only one length is written, so the arrays must match; the second array would otherwise
        // not read back as written.
        Assertion.check(arrays.getFirstValues().length == arrays.getSecondValues().length);
        writer.writeInt32(arrays.getFirstValues().length);
        BinaryIo.writeFloats(arrays.getFirstValues(), writer);
        // Second array after the first, matching the read order.
        BinaryIo.writeFloats(arrays.getSecondValues(), writer);
    }

    private DoubleArrayCodec() {

    }
}
