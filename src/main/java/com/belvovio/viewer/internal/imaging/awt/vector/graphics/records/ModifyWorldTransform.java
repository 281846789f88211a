/*
 * Record that reads, writes and plays back a world-transform change given as a transform plus an
 * integer mode. The 28-byte payload is six little-endian floats followed by a 32-bit mode.
 * Playback hands both to the context unless the context is printing.
 */
package com.belvovio.viewer.internal.imaging.awt.vector.graphics.records;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class ModifyWorldTransform extends Record {
    AffineTransform transform;
    int mode;

    @Override
    public void readData(byte[] bytes, int offset, int size) throws GraphicsException, IOException {
        this.transform = ByteUtils.readAffineTransform(bytes, offset);
        offset += 24;
        this.mode = ByteUtils.readInt(bytes, offset);
        offset += 4;
    }

    @Override
    public int getType() {
        return 36;
    }

    @Override
    public int getDataSize() {
        // 24 bytes for the six floats plus 4 for the mode.
        return (14 * 2);
    }

    @Override
    public int writeTo(byte[] buffer, int offset) {
        ByteUtils.writeAffineTransform(buffer, offset, transform);
        offset += 24;
        ByteUtils.writeInt(buffer, offset, this.mode);
        offset += 4;
        return offset;
    }

    @Override
    protected void renderCore(MetafileContext context, Metafile2 metafile, int numParams) throws GraphicsException {
        // While printing, the record is skipped and the context transform stays as it was.
        if (context.isPrinting()) return;

        int mode = this.mode;
        context.concatTransform(this.transform, mode);
    }
}
