/*
 * Converts a generic record into an ArrayRecord that holds a counted list of blocks, and writes
 * one back in the same layout. The layout is a 32-bit block count, then each block through
 * BlockCodec, then 8 trailing bytes. Read and write mirror each other: the 8 bytes that read skips
 * are the 8 zero bytes that write emits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.emf2.ArrayRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.emf2.MetafileRecordBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codecs.BlockCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.WriteContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p188.BlockHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;

public class ArrayBlockHandler extends BlockHandler {
    /**
     * Replaces records[0] with the typed record built from it and returns true, so the array
     * serves as an in/out slot for the caller.
     */
    @Override
    public boolean read(MetafileRecordBase[] records, BinaryReader reader, ReadContext context) {
        ArrayRecord record = new ArrayRecord(records[0]);
        int count = reader.readInt32();
        // The count is checked against the record size before the array is allocated. With a size
        // of 100, at most 100 blocks are accepted and 101 throws; a count of zero gives an empty
        // block array.
        if (count < 0 || count > record.getSize()) {
            throw new IllegalArgumentException("Invalid block count: " + count);
        }
        Block[] blocks = new Block[count];

        for (int i = 0; i < blocks.length; ++i) {
            blocks[i] = BlockCodec.read(reader);
        }

        record.setBlocks(blocks);
        // skip the 8 bytes that follow the blocks
        reader.getBaseStream().seek(8L, 1);
        records[0] = record;
        return true;
    }

    @Override
    public void write(MetafileRecordBase recordBase, BinaryWriter writer, WriteContext context) {
        ArrayRecord record = TypeHelper.cast(recordBase, ArrayRecord.class);
        // The count is taken from the array length and written ahead of the blocks, which is what
        // read uses to know how many blocks to decode.
        writer.writeInt32(record.getBlocks().length);
        Block[] blocks = record.getBlocks();

        for (int i = 0; i < blocks.length; ++i) {
            BlockCodec.write(writer, blocks[i]);
        }

        // Eight zero bytes fill the slot that read skips after the blocks, keeping the written
        // layout the same length as the one read.
        writer.write(new byte[8]);
    }
}
