/*
 * Changes two steps of the inherited reading: hook 35 consumes nothing, and the header block is
 * cut out as in CadHeaderWriter, with the length word at offset 16 and the data from offset 20.
 */
package com.belvovio.viewer.internal.cad.header;

import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ReducedHeaderWriter extends ExtendedCadHeaderReader {
    public ReducedHeaderWriter(byte[] data, CadDocument cadDocument, DrawingHeader drawingHeader) {
        super(data, cadDocument, drawingHeader);
    }

    @Override
    protected void writeSection35() {
    }

    @Override
    protected void readHeaderBlock() {
        int count = ByteConverter2.unpackInt(getData(), 16);
        // A count that is negative or runs past the end of the buffer is rejected before any bytes
        // are copied.
        if (count < 0 || count > getData().length - 0x14) {
            throw new IllegalArgumentException("Invalid header block size: " + count);
        }
        byte[] data = new byte[count];

        ArrayUtils2.copyBytes(getData(), 0x14, data, 0, count);
        setStream(ByteConverter2.bitsOf(data));
    }
}
