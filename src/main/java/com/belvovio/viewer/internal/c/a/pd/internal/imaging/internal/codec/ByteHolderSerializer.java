package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metafile2.BinaryIo;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ByteHolder;

/**
 * Helpers to read and write byte holders.
 */
public final class ByteHolderSerializer {

    /**
     * Read a byte holder.
     *
     * @param reader The reader.
     * @return A byte holder.
     */
    public static ByteHolder readByteHolder(BinaryReader reader) {
        ByteHolder holder = new ByteHolder();
        int sz = reader.readInt32();
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        // The size counts four-byte values. It is rejected if negative or above the remaining
        // bytes divided by four. For example, 10 bytes left allow at most 2.
        if (sz < 0 || sz > remaining / 4) {
            throw new ImagingException("Invalid byte holder size.");
        }
        holder.setBytes(BinaryIo.readFloats(sz, reader));
        return holder;
    }

    /**
     * Write a byte holder.
     *
     * @param holder The byte holder.
     * @param writer The writer.
     */
    public static void writeByteHolder(ByteHolder holder, BinaryWriter writer) {
        // The prefix is the array length, the same unit readByteHolder checks.
        writer.writeInt32(holder.getBytes().length);
        BinaryIo.writeFloats(holder.getBytes(), writer);
    }

    /**
     * Private constructor to prevent instatiation of this class.
     */
    private ByteHolderSerializer() {
        // Do nothing.
    }
}
