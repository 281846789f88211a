/*
 * Reads a record made of an id, two length fields and a trailing byte block into a
 * LengthPrefixedRecord. Writing produces no bytes and only sets a status on the write context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.LengthPrefixedRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetaRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;

import java.io.ByteArrayOutputStream;

public class LengthPrefixedRecordHandler extends BlockHandler {
    private static final int CHUNK_SIZE = 8192;

    /**
     * Reads count bytes in pieces of at most CHUNK_SIZE, so the initial buffer never exceeds 8192
     * bytes whatever count claims. A short chunk ends the loop, so the result may hold fewer than
     * count bytes. For count 20000, the requests are 8192, 8192 and 3616.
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
        LengthPrefixedRecord data = new LengthPrefixedRecord(meta[0]);
        data.id(reader.readInt32());
        data.length(reader.readInt32());
        data.extraLength(reader.readInt32());

        // The two int32 lengths are summed as a long so that a large pair cannot wrap. A sum that
        // is zero, negative or above Integer.MAX_VALUE leaves data unset.
        long dataLength = (long) data.length() + data.extraLength();
        if (dataLength > 0 && dataLength <= Integer.MAX_VALUE) {
            data.data(readData(reader, (int) dataLength));
        }
        // Slot 0 is replaced even when no bytes were read, so the caller still gets the id and
        // both lengths.
        meta[0] = data;
        return true;
    }

    @Override
    public void write(MetaRecord meta, BinaryWriter writer, WriteContext ctx){
        // nothing is written; only the status is set
        ctx.status = 2;
    }
}
