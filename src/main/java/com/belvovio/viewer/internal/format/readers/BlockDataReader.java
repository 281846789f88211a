package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.ImageSource;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Reads the block's data.
 */
class BlockDataReader {
    private final int flags;
    private final int length;

    /**
     * Initializes a new instance of the class.
     *
     * @param flags  The flags.
     * @param length The byte length of the block.
     */
    public BlockDataReader(int flags, int length) {
        this.flags = flags;
        this.length = length;
    }

    /**
     * Reads block data
     *
     * @param reader The binary reader.
     * @return The block data.
     */
    public final ImageSource readBlockData(InputStreamReader2 reader) {
        long offset = reader.getOutput().getPosition();

        ImageSource result = new ImageSource();
        if ((this.flags & 2) > 0) {
            result.setBounds(ColorReader.readColor(reader));
        }

        // bytes of the block not consumed so far
        int size = this.length - (int) (reader.getOutput().getPosition() - offset);
        if (size > 24) {
            result.setMask(new ImageObjectReader(null, size, size).read(reader));
        }

        return result;
    }
}
