package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.c.a.cd.g.drawing.ImageRecord;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Reads image block data.
 */
class TableBlockReader {
    private final int size;

    /**
     * Initializes a new instance of the class.
     *
     * @param size The block's byte size.
     */
    public TableBlockReader(int size) {
        this.size = size;
    }

    /**
     * Reads block data.
     *
     * @param reader The binary reader.
     * @return The block of data.
     */
    public final ImageRecord readTableBlock(InputStreamReader2 reader) {
        ImageRecord data = new ImageRecord();

        data.setSizeX(reader.readInt());
        data.setSizeY(reader.readInt());

        // the two values just read take 8 bytes
        int remaining = this.size - 8;

        data.setSource(new BlockDataReader(data.getSizeX(), remaining).readBlockData(reader));
        return data;
    }
}
