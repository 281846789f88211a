/*
 * Reads and writes HeaderData records as a 32-bit identifier, a 32-bit data size and then that
 * many raw bytes. read takes the payload length from the size field it has just stored; write
 * emits the stored size and then the stored data array as is.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.HeaderData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.contexts.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;

public class HeaderHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] superRecord, BinaryReader reader, ReadContext context) {
        HeaderData record = new HeaderData(superRecord[0]);
        record.setIdentifier(reader.readInt32());
        // Stored before the payload read because the next line takes its length from this field.
        record.setDataSize(reader.readInt32());
        record.setData(reader.readBytes(record.getDataSize()));
        superRecord[0] = record;
        return true;
    }

    @Override
    public void write(MetafileRecordBase record, BinaryWriter writer, WriteContext context) {
        HeaderData data = TypeHelper.cast(record, HeaderData.class);
        writer.writeInt32(data.getIdentifier());
        // The size is written from the field, not from the array, so the data array must hold
        // exactly getDataSize() bytes for the record to read back with the stream at the right
        // position.
        writer.writeInt32(data.getDataSize());
        writer.write(data.getData());
    }
}
