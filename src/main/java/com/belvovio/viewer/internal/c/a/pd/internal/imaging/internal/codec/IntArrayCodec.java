/*
 * Reads and writes an IndexArrayRecord as an int32 count followed by an int32 length and that many
 * ints.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.IndexArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

public final class IntArrayCodec {
    public static IndexArrayRecord readIntArray(BinaryReader br) {
        IndexArrayRecord intArrCol = new IndexArrayRecord();
        intArrCol.setCount(br.readInt32());
        int numIntArrays = br.readInt32();
        intArrCol.setIndices(IntCodec.readInts(numIntArrays, br));
        return intArrCol;
    }

    public static void writeIntArray(IndexArrayRecord intArrCol, BinaryWriter bw) {
        bw.writeInt32(intArrCol.getCount());
        int[] arr = intArrCol.getIndices();
        // The stored count and the array length are separate fields that can differ; the prefix is
        // taken from the array itself, not from getCount.
        bw.writeInt32(arr.length);
        IntCodec.writeInts(arr, bw);
    }

    private IntArrayCodec() {
    }
}
