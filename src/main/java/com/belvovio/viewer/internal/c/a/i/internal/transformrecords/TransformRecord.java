/*
 * Metafile record of type 36 with a 28-byte body: a 24-byte transform followed by a 4-byte int
 * kept in bits. Playback passes both to the renderer's applyTransform unless the renderer is
 * mirrored.
 */
package com.belvovio.viewer.internal.c.a.i.internal.transformrecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class TransformRecord extends Record {
    AffineTransform transform;
    int bits;

    public TransformRecord() {
    }
    
    @Override
    public void read(byte[] buf, int offset, int size) throws FormatException2, IOException {
        this.transform = BinaryIo.readTransform(buf, offset);
        // The int follows the transform, so read and write must keep the same 24-then-4 byte
        // order.
        offset += 24;
        this.bits = BinaryIo.readInt(buf, offset);
        offset += 4;
    }

    @Override
    public int getType() {
        return 36;
    }

    @Override
    public int getBodySize() {
        return 28;
    }

    @Override
    public int write(byte[] buf, int offset) {
        BinaryIo.writeTransform(buf, offset, transform);
        offset += 24;
        BinaryIo.writeInt(buf, offset, bits);
        offset += 4;
        // Next free offset: writing at 100 puts the transform in bytes 100 to 123 and bits in
        // bytes 124 to 127, then returns 128.
        return offset;
    }

    @Override
    protected void processRecord(GraphicsRenderer graphics, Metafile2 metafile, int byteSize) throws FormatException2 {
        if (!graphics.isMirrored())
            graphics.applyTransform(transform, bits);
    }
}
