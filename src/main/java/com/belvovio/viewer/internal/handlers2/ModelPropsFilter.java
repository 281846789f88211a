/*
 * Reads four 32-bit integers, 16 bytes in all, in a fixed order into a PathStyleRecord built from
 * slot 0: a bitfield header first, then type, length and offset.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.c.a.s.c.drawing.BitfieldHeader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.records3.PathStyleRecord;
import com.belvovio.viewer.internal.core.api.shared.common.records3.RecordBase;

public final class ModelPropsFilter extends RecordHandler {

    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        PathStyleRecord pt = new PathStyleRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        // A fresh header must be attached before getPath().assign, which loads the first integer
        // into it; each call gets its own header instance.
        pt.setPath(new BitfieldHeader());
        pt.getPath().assign(reader.readInt32());
        pt.setType(reader.readInt32());
        pt.setLength(reader.readInt32());
        pt.setOffset(reader.readInt32());
        record[0] = pt;
        return true;
    }
}
