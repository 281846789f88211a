package com.belvovio.viewer.internal.c.a.e.a.emfplus;

import com.belvovio.viewer.internal.shaded.lib.drawing.core.readers.TypedArrayReader;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.c.a.e.a.structures.PathRecord;

/**
 Reads path record without record header.
 */
public class RecordReader {
    /**
     Reads path data record without record header.
     */
    public static PathRecord readRecord(BinaryReader binaryReader) {
        PathRecord result = new PathRecord();
        result.setCount(binaryReader.readInt32());
        result.setPoints(TypedArrayReader.readTypedArray(result.getCount(), binaryReader));

        return result;
    }
}
