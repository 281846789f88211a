/*
 * Reads two signed 32-bit values, X then Y, into an IntPair origin.
 */
package com.belvovio.viewer.internal.c.a.s.c.objectreaders;

import com.belvovio.viewer.internal.brush.IntPair;
import com.belvovio.viewer.internal.brush.SizedRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class CompositeReader extends RecordReader {

    public SizedRecord parse(BinaryReader reader) {
		IntPair obj = new IntPair();
        obj.setOriginX(reader.readInt32());
        obj.setOriginY(reader.readInt32());
        return obj;
    }

}
