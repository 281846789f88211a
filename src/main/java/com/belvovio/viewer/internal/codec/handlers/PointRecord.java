/*
 * Reads and writes an eight-byte payload of two 32-bit integers, stored as the width and height of
 * a SizeRecord. The order is fixed on both sides, width first and then height, so a record written
 * here reads back with the same two values.
 */
package com.belvovio.viewer.internal.codec.handlers;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.emfplus.records.EmfPlusRecordHandler;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.records.EmfPlusRecord;
import com.belvovio.viewer.internal.drawing.records2.SizeRecord;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordReadState;
import com.belvovio.viewer.internal.codec.imaging.drawing.emf.state.RecordWriteState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PointRecord extends EmfPlusRecordHandler
{
    @Override
    public boolean readRecord(EmfPlusRecord[] outRecord, InputStreamReader2 reader, RecordReadState state)
    {
        SizeRecord sizeRecord = new SizeRecord(outRecord[0]);
        // The arguments are read in statement order: the first four bytes become the width and the
        // next four the height.
        sizeRecord.setWidth(reader.readInt32());
        sizeRecord.setHeight(reader.readInt32());
        outRecord[0] = sizeRecord;
        return true;
    }

    @Override
    public void writeRecord(EmfPlusRecord record, BinaryWriter writer, RecordWriteState cursor)
    {
        SizeRecord sizeRecord = TypeHelper.cast(record, SizeRecord.class);
        // Writes in the same order readRecord reads; swapping these two calls would exchange width
        // and height on the next read.
        writer.writeInt(sizeRecord.getWidth());
        writer.writeInt(sizeRecord.getHeight());
    }
}
