/*
 * Record that reads, writes and plays back a full replacement of the context transform. Its
 * 24-byte payload is six little-endian floats in AffineTransform order: scale X, shear Y, shear X,
 * scale Y, translate X, translate Y.
 */
package com.belvovio.viewer.internal.imaging.awt.vector.graphics.records;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class SetWorldTransform extends Record {
    AffineTransform transform;

    @Override
    public void readData(byte[] bytes, int offset, int size) throws GraphicsException, IOException {
        // Unlike ModifyWorldTransform there is no mode field; the size argument is not consulted
        // and only 24 bytes are read.
        this.transform = ByteUtils.readAffineTransform(bytes, offset);
    }

    @Override
    public int getType() {
        return 35;
    }

    @Override
    public int getDataSize() {
        return (12 * 2);
    }

    @Override
    public int writeTo(byte[] buffer, int offset) {
        ByteUtils.writeAffineTransform(buffer, offset, this.transform);
        offset += 24;
        return offset;
    }

    @Override
    protected void renderCore(MetafileContext context, Metafile2 metafile, int numParams) throws GraphicsException {
        // Playback is skipped while printing.
        if (context.isPrinting()) return;

        context.setTransform(this.transform);
    }
}
