/*
 * Reads a record that carries an optional byte block, located by a length and an offset, followed
 * by a flags integer, into a PathNode. The offset counts from the record start, so read seeks to
 * that point, takes the bytes, aligns the reader and then reads the flags. On write, only records
 * without data are handled: length and offset are both written as zero, followed by the flags.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.pdf.internal.emf2.PathNode;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.codecs.BytesIo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BinaryIo;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.util.TypeHelper;

public class DibBitsRecordHandler extends BlockHandler
{
    @Override
    public boolean read(MetafileRecordBase[] ht, BinaryReader br, ReadContext context)
    {
        // offset of the record header
        long position = br.getBaseStream().getPosition() - 8L;
        PathNode to = new PathNode(ht[0]);
        // Length comes before offset in the stream; write keeps the same order.
        int length = br.readInt32();
        int offset = br.readInt32();
        // A zero or negative length means no data block; in that case the offset is neither
        // checked nor used, and no data is set on the record.
        if (length > 0)
        {
            // Example: with a record size of 100, an offset of 90 and a length of 20 sum to 110
            // and are rejected. The long cast keeps offset + length from wrapping when both are
            // near the int limit.
            if (offset < 0 || (long) offset + length > to.getSize())
            {
                throw new IllegalArgumentException("Data length exceeds the record size.");
            }
            // The seek target is the record start plus the offset, so the data can lie anywhere
            // inside the record, not only right after these two integers.
            br.getBaseStream().seek(position + offset, 0);
            to.setData(BytesIo.readBytes(br, length));
        }
        // Brings the reader to a 4-byte boundary before the flags integer, whether or not a data
        // block was read.
        BinaryIo.alignReader(br, 4);
        to.setFlags(br.readInt32());
        ht[0] = to;
        return true;
    }

    @Override
    public void write(MetafileRecordBase ht, BinaryWriter br, WriteContext context)
    {
        PathNode to = TypeHelper.cast(ht, PathNode.class);
        if (to.getData() != null)
        {
            // A record that holds data is refused instead of being written with zeroed location
            // fields.
            throw new NotImplementedException();
        }
        // A zero length followed by a zero offset; read treats a zero length as no data block.
        br.writeInt32(0);
        br.writeInt32(0);
        br.writeInt32(to.getFlags());
    }
}
