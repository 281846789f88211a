/*
 * Reads three signed 32-bit integers in order into the first, second and third fields of a triple,
 * consuming 12 bytes with no validation.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.c.a.s.c.brush.IntTriple;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ObjectTypeTenReader extends RecordReader {
    @Override
    public SizedRecord parse(BinaryReader binaryReader) {
        IntTriple intTriple = new IntTriple();
        intTriple.setFirst(binaryReader.readInt32());
        intTriple.setSecond(binaryReader.readInt32());
        intTriple.setThird(binaryReader.readInt32());
        return intTriple;
    }


}
