package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BinaryIo;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.DataBlock2;

/**
 * Helpers to read and write data blocks.
 */
public final class DataBlockSerializer {

    /**
     * Read a data block.
     *
     * @param reader The reader.
     * @return A data block.
     */
    public static DataBlock2 readDataBlock(BinaryReader reader) {
        DataBlock2 dataBlock = new DataBlock2();
        int sz = reader.readInt32();
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        // The count is checked against the bytes left in the stream, at four bytes per float,
        // before any array is allocated. For example, 40 bytes left allow at most 10 values.
        // Negative counts also throw.
        if (sz < 0 || sz > remaining / 4) {
            throw new ImagingException("Invalid data block size.");
        }
        dataBlock.setValues(BinaryIo.readFloats(sz, reader));
        return dataBlock;
    }

    /**
     * Write data block.
     *
     * @param block  The data block.
     * @param writer The writer.
     */
    public static void writeDataBlock(DataBlock2 block, BinaryWriter writer) {
        // The prefix is the number of floats, not bytes, which is the unit readDataBlock checks.
        writer.writeInt32(block.getValues().length);
        BinaryIo.writeFloats(block.getValues(), writer);
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private DataBlockSerializer() {
        // Do nothing.
    }
}
