/*
 * Encodes a float array and an int array of equal length as one int32 count, then the floats, then
 * the ints. Reading uses that one count for both arrays, so a count of 3 reads three floats and
 * then three ints.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PenObject;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Assertion;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BinaryIo;

/**
 * Array-pair codec: parallel float and int arrays with a shared length prefix.
 */
public final class ArrayPairCodec {

    /**
     * Reads an array pair.
     */
    public static PenObject readArrayPair(BinaryReader reader) {

        PenObject arraysRecord = new PenObject();
        int arraysLength = reader.readInt32();
        arraysRecord.setFloats(BinaryIo.readFloats(arraysLength, reader));
        arraysRecord.setInts(IntCodec.readInts(arraysLength, reader));
        return arraysRecord;
    }

    /**
     * Writes an array pair.
     */
    public static void writeArrayPair(PenObject arrayPair, BinaryWriter writer) {

        // Only the float array's length is written, so both arrays must be the same length for the
        // ints to read back as written.
        Assertion.check(arrayPair.getFloats().length == arrayPair.getInts().length);
        writer.writeInt32(arrayPair.getFloats().length);
        BinaryIo.writeFloats(arrayPair.getFloats(), writer);
        // Ints follow the floats, matching the read order.
        IntCodec.writeInts(arrayPair.getInts(), writer);
    }

    private ArrayPairCodec() {

    }
}
