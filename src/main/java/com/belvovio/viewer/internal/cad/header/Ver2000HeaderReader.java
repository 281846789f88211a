/*
 * Reads headers through all the section logic of Ver2004HeaderReader and ExtendedCadHeaderReader,
 * but locates the header block differently. Its readHeaderBlock always starts the block at byte
 * 24, whatever the header count, and keeps the same size check and bitsOf conversion.
 */
package com.belvovio.viewer.internal.cad.header;

import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class Ver2000HeaderReader extends Ver2004HeaderReader {
    public Ver2000HeaderReader(byte[] data, CadDocument version, DrawingHeader stream) {
        super(data, version, stream);
    }

    @Override
    protected void readHeaderBlock() {
        int size = ByteConverter2.unpackInt(getData(), 16);

        // With 50 data bytes, any size above 26 or below 0 is rejected.
        if (size < 0 || size > getData().length - 24) {
            throw new IndexOutOfBoundsException("Header block size exceeds available data: " + size);
        }

        byte[] bytes = new byte[size];

        ArrayUtils2.copy(getData(), 24, bytes, 0, size);

        setData(ByteConverter2.bitsOf(bytes));
    }
}
