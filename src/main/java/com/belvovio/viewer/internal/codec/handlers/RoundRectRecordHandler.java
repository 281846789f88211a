/*
 * Replaces the record in the caller's one-element array with a RoundRectRecord built from it,
 * reading and writing no payload bytes. Slot zero serves as input and output, and the method
 * returns true in every case.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.records.EmfPlusRecord;
import com.belvovio.viewer.internal.drawing.records2.RoundRectRecord;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordReadState;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordWriteState;

public class RoundRectRecordHandler extends EmfPlusRecordHandler
{

    @Override
    public boolean readRecord(EmfPlusRecord[] outRecord, InputStreamReader2 reader, RecordReadState state)
    {
        // Nothing is consumed from reader, so all of this record's bytes must already have been
        // handled by the caller.
        outRecord[0] = new RoundRectRecord(outRecord[0]);

        return true;
    }

    /**
     * Empty to stay symmetric with readRecord, which reads no payload for this record.
     */
    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, RecordWriteState cursor)
    {
    }
}
