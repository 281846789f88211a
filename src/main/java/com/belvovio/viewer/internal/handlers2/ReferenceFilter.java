/*
 * Record handler that reads a 32-bit value into index12 and then a rectangle whose encoding
 * depends on hasBit14, storing it as the group record's attributes.
 */
package com.belvovio.viewer.internal.handlers2;

import com.belvovio.viewer.internal.codec.emfplus.RecordHandler;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.QuadReader;
import com.belvovio.viewer.internal.c.a.s.c.emfreaders.RectReaders;
import com.belvovio.viewer.internal.c.a.s.c.records3.GroupRecord;
import com.belvovio.viewer.internal.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;

public class ReferenceFilter extends RecordHandler {
    @Override
    public boolean readRecord(RecordBase[] record, AsyncStream stream) {
        GroupRecord refRec = new GroupRecord(record[0]);
        BinaryReader reader = new BinaryReader(stream);
        refRec.setIndex12(reader.readInt32());
        // With hasBit14 set the rectangle comes from RectReaders, otherwise from QuadReader, and
        // either result is unwrapped with getValue.
        if (refRec.hasBit14()) {
            refRec.setAttributes(RectReaders.readRect(reader).getValue());
        } else {
            refRec.setAttributes(QuadReader.readQuad(reader).getValue());
        }

        record[0] = refRec;
        return true;
    }
}
