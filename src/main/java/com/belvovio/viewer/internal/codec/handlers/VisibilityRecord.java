/*
 * Reads a rectangle through RectCodec, hands it to a PointListRecord2 that replaces the record in
 * the caller's one-element array, and writes it back from getTransform(). RectCodec decides the
 * payload layout on both sides, so the read and write sides agree as long as setter and getter
 * refer to the same value.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.records.EmfPlusRecord;
import com.belvovio.viewer.internal.drawing.records2.PointListRecord2;
import com.belvovio.viewer.internal.emf.records2.RectCodec;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordReadState;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordWriteState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class VisibilityRecord extends EmfPlusRecordHandler
{
    @Override
    public boolean readRecord(EmfPlusRecord[] outRecord, InputStreamReader2 reader, RecordReadState state)
    {
        PointListRecord2 pathRecord = new PointListRecord2(outRecord[0]);
        // The rectangle is read straight from the main stream and passed to copyTransformTo; its
        // size is whatever RectCodec consumes.
        pathRecord.copyTransformTo(RectCodec.readRect(reader));
        outRecord[0] = pathRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, RecordWriteState cursor)
    {
        // The value written is what getTransform() returns, the same value readRecord passed to
        // copyTransformTo, so a round trip writes back the rectangle that was read.
        RectCodec.writeRect(TypeHelper.cast(record, PointListRecord2.class).getTransform(), writer);
    }
}
