/*
 * Reads and writes a record of four ints followed by an optional byte block whose length is the
 * sum of the third and fourth ints; writeRecord writes the same layout from the stored values.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records3;

import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.DataRecord;
import com.belvovio.viewer.internal.shared.media.imaging.formats.metafile.emf.records.MetaRecord;
import com.belvovio.viewer.internal.shared.media.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.shared.media.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.shared.media.imaging.internal.readers.RecordReaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class DataRecordHandler extends RecordReaderBase
{	
	@Override
    public boolean readRecord( MetaRecord[] record, BinaryReader reader, ReadContext context)
    {	    
	    DataRecord tmpRecord = new DataRecord(record[0]);
	    tmpRecord.setField1(reader.readInt());
	    tmpRecord.setField2(reader.readInt());
	    tmpRecord.setField3(reader.readInt());
	    tmpRecord.setField4(reader.readInt());
	    
	    // For example, Field3 = 12 and Field4 = 20 read 32 bytes; a zero or negative sum,
	    // including one that wrapped past Integer.MAX_VALUE, reads nothing, and setData is not
	    // called.
	    int dataSize = tmpRecord.getField3() + tmpRecord.getField4();
	    if (dataSize > 0)
	    {
	    	tmpRecord.setData(reader.readBytes(dataSize));
	    }
	    
	    record[0] = tmpRecord;
	    return true;	    
    }
	
	@Override
    public void writeRecord(MetaRecord record, BinaryWriter writer, WriteContext context)
    {
        DataRecord tmpRecord = TypeHelper.cast(record, DataRecord.class);
        writer.writeInt(tmpRecord.getField1());
        writer.writeInt(tmpRecord.getField2());
        writer.writeInt(tmpRecord.getField3());
        writer.writeInt(tmpRecord.getField4());
        // Null or empty data writes only the four ints; a record reads back the same only when its
        // data length equals Field3 + Field4.
        if (tmpRecord.getData() != null && tmpRecord.getData().length > 0)
        {
        	writer.writeBytes(tmpRecord.getData(), 0, tmpRecord.getData().length);
        }
    }
}
