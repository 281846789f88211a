/*
 * Decodes a reference record. A 32-bit value stored as flags is the element count and is bounded
 * by the record length. That many elements follow, read by the reader that isExternal(), then
 * isLinked() selects, with SizeF values as the fallback; the result replaces records[0].
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectparsers;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.c.a.i.internal.elements4.ReferenceRecord;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PointReader;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.PointReader2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile3.SizeFReader;
import com.belvovio.viewer.internal.c.a.i.internal.recordparsing2.RecordHandler;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array;
import com.belvovio.viewer.internal.c.a.i.io.stream2.Stream;

public class ReferenceObjectParser extends RecordHandler {
    @Override
    public boolean decodeRecords(BaseRecord[] records, Stream stream) {
        ReferenceRecord elementRecord = new ReferenceRecord(records[0]);
        BinaryReader bReader = new BinaryReader(stream);

        elementRecord.setFlags(bReader.readInt32());
        // Negative values and values above the record length are rejected with
        // IllegalArgumentException before any element is read.
        if (elementRecord.getFlags() < 0 || elementRecord.getFlags() > records[0].getLength()) {
            throw new IllegalArgumentException("Invalid element count in Emf+ record.");
        }

        // The checks run in this order, so an external record uses PointReader even when
        // isLinked() also holds.
        if (elementRecord.isExternal()) {
            elementRecord.setTarget(Array.toArray(PointReader.readArray(elementRecord.getFlags(), bReader)));
        } else if (elementRecord.isLinked()) {
            elementRecord.setTarget(Array.toArray(PointReader2.readPoints(elementRecord.getFlags(), bReader)));
        } else {
            elementRecord.setTarget(Array.toArray(SizeFReader.readArray(elementRecord.getFlags(), bReader)));
        }

        records[0] = elementRecord;

        return true;
    }
}
