/*
 * Reads a record made of an id, two int32 length fields and a trailing byte block into a
 * SizedRecord. Writing emits nothing and only sets a status on the write context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.SizedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

import java.io.ByteArrayOutputStream;

public class SizedRecordHandler extends BlockHandler {
    private static final int CHUNK_SIZE = 8192;

    /**
     * Collects count bytes in requests of at most CHUNK_SIZE, so the buffer starts no larger than
     * 8192 bytes even for a huge count. If the reader returns fewer bytes than asked, the loop
     * stops and the array is shorter than count. For count 10000, the requests are 8192 and then
     * 1808.
     */
    private static byte[] readData(BinaryReader reader, int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(count, CHUNK_SIZE));
        int remaining = count;
        while (remaining > 0) {
            int requested = Math.min(remaining, CHUNK_SIZE);
            byte[] chunk = reader.readBytes(requested);
            out.write(chunk, 0, chunk.length);
            if (chunk.length < requested) {
                break;
            }
            remaining -= chunk.length;
        }
        return out.toByteArray();
    }
    @Override
    public boolean read(MetaRecord[] meta, BinaryReader reader, ReadContext ctx){
        SizedRecord data = new SizedRecord(meta[0]);
        data.id(reader.readInt32());
        data.length(reader.readInt32());
        data.extraLength(reader.readInt32());

        // Adding the lengths as a long keeps 2000000000 + 2000000000 from wrapping negative. Only
        // a sum from 1 to Integer.MAX_VALUE triggers a read; otherwise data stays unset.
        long dataLength = (long) data.length() + data.extraLength();
        if (dataLength > 0 && dataLength <= Integer.MAX_VALUE) {
            data.data(readData(reader, (int) dataLength));
        }
        // The record is stored in slot 0 whether or not data was read, so the id and lengths
        // always reach the caller.
        meta[0] = data;
        return true;
    }

    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        // nothing is written; only the status is set
        ctx.status = 2;
    }
}
