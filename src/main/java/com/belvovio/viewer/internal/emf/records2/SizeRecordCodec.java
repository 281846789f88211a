package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.drawing.nodes.SizeRecord;

public final class SizeRecordCodec {

    /**
     * Reads the SizeRecord object from stream.
     *
     * @param reader The stream reader.
     * @return An instance of SizeRecord.
     */
    public static SizeRecord readSizeRecord(InputStreamReader2 reader) {
        // Reads three 4-byte ints in width, height, depth order, 12 bytes in all.
        SizeRecord size = new SizeRecord();
        size.setWidth(reader.readInt());
        size.setHeight(reader.readInt());
        size.setDepth(reader.readInt());
        return size;
    }
}
