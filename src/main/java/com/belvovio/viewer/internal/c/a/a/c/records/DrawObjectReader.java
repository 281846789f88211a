/*
 * Reads a draw object made of optional bounds followed by an image payload that fills the rest of
 * its declared size.
 */
package com.belvovio.viewer.internal.c.a.a.c.records;

import com.belvovio.viewer.internal.imaging.engine.core.common.objects.DrawObjectRecord;
import com.belvovio.viewer.internal.io.StreamReader2;

class DrawObjectReader {
    private final int flags;
    private final int size;

    public DrawObjectReader(int flags, int size) {
        this.flags = flags;
        this.size = size;
    }

    public final DrawObjectRecord readDrawObject(StreamReader2 reader) {
        long position = reader.getStream().getPosition();
        DrawObjectRecord drawObjectRecord = new DrawObjectRecord();
        // Bit 2 of the flags marks that bounds are present.
        if ((this.flags & 2) > 0) {
            drawObjectRecord.setBounds(RectReader.read(reader));
        }
        final int n = this.size - (int) (reader.getStream().getPosition() - position);
        // The payload is decoded only when more than 24 bytes remain. For a size of 60 and 16
        // bytes of bounds, 44 bytes remain and are decoded.
        if (n > 24) {
            drawObjectRecord.setPayload(new ImageBlockDecoder(null, n, n).decodeImage(reader));
        }
        return drawObjectRecord;
    }
}
