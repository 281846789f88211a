/*
 * Reads and writes a record body of four ints: three are stored on a ColorRecord4, and the fourth
 * is read and dropped on input and always written as 0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.ColorRecord4;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.MetaRecord;
import com.belvovio.viewer.internal.shared.media.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.shared.media.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.shared.media.imaging.internal.readers.RecordReaderBase;

public class ColorRecordHandler4 extends RecordReaderBase
{
    @Override
    public boolean readRecord(MetaRecord[] record, BinaryReader reader, ReadContext context)
    {       
        ColorRecord4 tmpRecord = new ColorRecord4(record[0]);
        tmpRecord.setField1(reader.readInt());
        tmpRecord.setField2(reader.readInt());
        tmpRecord.setField3(reader.readInt());
        // The fourth int is read only to move the stream past it; its value is not kept, so a
        // read-then-write round trip turns it into 0.
        reader.readInt();
        record[0] = tmpRecord;
        return true;
    }
   
    @Override
    public void writeRecord(MetaRecord record, BinaryWriter writer, WriteContext context)
    {		
        ColorRecord4 tmpRecord = new ColorRecord4(record);
        writer.writeInt(tmpRecord.getField1());
        writer.writeInt(tmpRecord.getField2());
        writer.writeInt(tmpRecord.getField3());
        writer.writeInt(0);
    }
}
