/*
 * Reads a NamedData record: a trailer size, a data size and flags as 32-bit values, then the data
 * bytes decoded to text with the default encoding, then the trailer bytes. Only reading is
 * overridden here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.NamedData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;

public class CompressedBlockHandler extends BlockHandler {
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        NamedData record = new NamedData(records[0]);
        record.setTrailerSize(reader.readInt32());
        record.setDataSize(reader.readInt32());
        record.setFlags(reader.readInt32());
        // Both lengths are checked against the record size before any bytes are read. A negative
        // or oversized value throws here instead of reaching readBytes.
        if (record.getDataSize() < 0 || record.getDataSize() > record.getSize()) {
            throw new IllegalArgumentException("Invalid data size: " + record.getDataSize());
        }
        if (record.getTrailerSize() < 0 || record.getTrailerSize() > record.getSize()) {
            throw new IllegalArgumentException("Invalid trailer size: " + record.getTrailerSize());
        }
        // The data bytes come before the trailer in the stream, even though the trailer size is
        // read first.
        byte[] data = reader.readBytes(record.getDataSize());
        record.setData(TextEncodingFactory.getDefault().decode(data));
        record.setTrailer(reader.readBytes(record.getTrailerSize()));
        records[0] = record;
        return true;
    }
}
