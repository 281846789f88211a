/*
 * Reads one counted block from the current stream position into a SparseIndex. The block is a
 * two-byte count, an offset-size byte, count+1 offsets of that size, and then the data bytes.
 */
package com.belvovio.viewer.internal.codec.readers;

import com.belvovio.viewer.internal.c.a.cd.g.raster.SparseIndex;

import java.io.ByteArrayOutputStream;

/**
 * INDEX
 */
public class IndexTableReader {

    private StreamReader2 reader;

    public IndexTableReader(StreamReader2 fontReader) {
        reader = fontReader;
    }

    public final void read(SparseIndex t) {

        t.setStart(reader.getPosition());
        t.setSize(reader.readUShortChecked() & 0xffff);

        if (t.getSize() > 0) {
            t.setFlag(reader.readUInt8());
            t.setValues(new Integer[t.getSize() + 1]);
            for (int i = 0; i <= t.getSize(); i++) {
                t.getValues()[i] = reader.readVarInt(t.getFlag() & 0xff);
            }
            // Offsets are 1-based, so the last offset minus 1 is the data length: a last offset of
            // 11 means 10 data bytes.
            int count = t.getValues()[t.getValues().length - 1].intValue() - 1;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int i = 0; i < count; i++) {
                data.write(reader.readByte());
            }
            t.setBytes(data.toByteArray());
        }
        // End is Offset to last read byte
        t.setEnd(reader.getPosition() - 1);
    }
}
