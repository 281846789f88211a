/*
 * Reads and writes one optional float scale for a ScaleRecord2, present only when the record's
 * offset is greater than zero. The read and write sides test the same condition, so for a given
 * offset they agree on whether the four-byte float is in the stream.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.records.EmfPlusRecord;
import com.belvovio.viewer.internal.drawing.records2.ScaleRecord2;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordReadState;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordWriteState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class OptionalDataRecord extends EmfPlusRecordHandler
{
    @Override
    public boolean readRecord(EmfPlusRecord[] outRecord, InputStreamReader2 reader, RecordReadState state)
    {
        ScaleRecord2 recordPlusData = new ScaleRecord2(outRecord[0]);
        // An offset of zero or less means no float follows and the scale is left unset; an offset
        // of 1 reads exactly one float.
        if (recordPlusData.getOffset() > 0)
        {
            recordPlusData.setScale(reader.readFloat());
        }
        outRecord[0] = recordPlusData;

        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, RecordWriteState cursor)
    {
        ScaleRecord2 recordPlusData = TypeHelper.cast(record, ScaleRecord2.class);
        // Uses the same test as readRecord; if the two drifted apart, a record written here would
        // be misread, because the reader would expect or skip four bytes that are not there.
        if (recordPlusData.getOffset() > 0)
        {
            writer.writeFloat(recordPlusData.getScale());
        }
    }
}
