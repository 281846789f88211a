/*
 * Metafile record of type 35 whose 24-byte body is one affine transform, read and written through
 * BinaryIo. On playback it sets the renderer's transform to that value unless the renderer reports
 * itself mirrored.
 */
package com.belvovio.viewer.internal.c.a.i.internal.transformrecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class MatrixRecord extends Record {
    AffineTransform transform;

    public MatrixRecord() {
    }

    public MatrixRecord(AffineTransform transform) {
        this.transform = transform;
    }

    @Override
    public void read(byte[] buf, int offset, int size) throws FormatException2, IOException {
        transform = BinaryIo.readTransform(buf, offset);
    }

    @Override
    public int getType() {
        return 35;
    }

    @Override
    public int getBodySize() {
        return 24;
    }

    @Override
    public int write(byte[] buf, int offset) {
        BinaryIo.writeTransform(buf, offset, transform);
        // Returns the offset just past the body; writing at 40 returns 64.
        return offset + 24;
    }

    @Override
    protected void processRecord(GraphicsRenderer graphics, Metafile2 metafile, int byteSize) throws FormatException2 {
        // When mirrored, nothing is applied and the renderer's transform keeps its earlier value.
        if (!graphics.isMirrored())
            graphics.setTransform(transform);
    }
}
