/*
 * Reads and writes a record of four int32 header values, held in an EmfCommentRecord, followed by
 * a data block. The data block's byte length is the sum of the third and fourth values. read takes
 * the data only when that sum is positive. write emits the four values and then the data bytes, if
 * any.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.EmfCommentRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;

/**
 * Image record handler
 */
public class ImageRecordHandler extends BlockHandler {
    
    @Override
    public boolean read(MetafileRecordBase[] items, BinaryReader reader, ReadContext context) {
        EmfCommentRecord result = new EmfCommentRecord(items[0]);
        result.setIdentifier((int) reader.readInt32());
        result.setFlags((int) reader.readInt32());
        result.setTextLength((int) reader.readInt32());
        result.setPayloadLength((int) reader.readInt32());
        
        // For example, a text length of 6 and a payload length of 10 give 16 bytes of data. A sum
        // of zero or below reads nothing and leaves the data unset.
        int objectSize = result.getTextLength() + result.getPayloadLength();
        if (objectSize > 0) {
            result.setData(reader.readBytes(objectSize));
        }
        
        items[0] = result;
        return true;
    }
    
    @Override
    public void write(MetafileRecordBase block, BinaryWriter writer, WriteContext context) {
        EmfCommentRecord result = TypeHelper.cast(block, EmfCommentRecord.class);
        
        writer.writeInt32(result.getIdentifier());
        writer.writeInt32(result.getFlags());
        writer.writeInt32(result.getTextLength());
        writer.writeInt32(result.getPayloadLength());
        
        // The lengths are written as stored, not recomputed from the data array, so they must
        // agree with it for the record to read back.
        if (result.getData() != null && result.getData().length > 0) {
            writer.write(result.getData(), 0, result.getData().length);
        }
    }
}
