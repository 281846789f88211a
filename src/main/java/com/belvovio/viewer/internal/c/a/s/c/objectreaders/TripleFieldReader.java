/*
 * Reads three signed 32-bit values, in red, green, blue order, into an RgbTriple.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.RgbTriple;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class TripleFieldReader extends RecordReader {

    public SizedRecord parse(BinaryReader reader) {
        RgbTriple obj = new RgbTriple();
        obj.setRed(reader.readInt32());
        obj.setGreen(reader.readInt32());
        obj.setBlue(reader.readInt32());
        return obj;
    }
}
