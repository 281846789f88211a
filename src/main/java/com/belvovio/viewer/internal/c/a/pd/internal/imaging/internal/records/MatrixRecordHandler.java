/*
 * Reads a record made of a bounding rectangle and a length-prefixed byte payload into a
 * BoundedPayload. The length is checked against the bytes left in the record before any payload is
 * read, and it is stored on the record through setFlags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.BoundedPayload;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.RectangleSerializer;

public class MatrixRecordHandler extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        // offset of the record header
        long position = br.getBaseStream().getPosition() - 8L;
        BoundedPayload to = new BoundedPayload(ht[0]);
        to.setBounds(RectangleSerializer.readRectangle(br));
        int length = br.readInt32();
        // Example: if the record starts at 1000 with size 64 and the stream is at 1028 after the
        // rectangle and length, 36 bytes remain; a length of 40 would fail.
        long remaining = position + to.getSize() - br.getBaseStream().getPosition();
        if (length < 0 || length > remaining)
        {
            throw new IllegalArgumentException("Payload length exceeds the record size.");
        }
        // The checked length is stored through setFlags and read back at once as the payload byte
        // count.
        to.setFlags(length);
        to.setPayload(br.readBytes(to.getFlags()));
        ht[0] = to;
        return true;
    }
}
