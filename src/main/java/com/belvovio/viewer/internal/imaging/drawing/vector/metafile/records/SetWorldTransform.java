/*
 * Reads a transform from a record body and, outside text mode, installs it through the renderer's
 * setTransform instead of combining it with the current one as ModifyWorldTransform does.
 */
package com.belvovio.viewer.internal.imaging.drawing.vector.metafile.records;

import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Sets the world transform used for future drawing operations.
 */
public final class SetWorldTransform extends Record {

    AffineTransform transform;

    @Override
    public void readBody(byte[] data, int offset, int size)
            throws com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2, IOException {
        // Only the first 24 bytes are read, as six little-endian floats; the size argument is not
        // consulted.
        transform = BinaryUtils.readTransform(data, offset);
    }

    @Override
    public int getRecordCount() {
        return 35;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int contextID)
            throws com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2 {
        // In text mode the record is skipped and the renderer's transform is left as it was.
        if (!renderer.isTextMode())
            renderer.setTransform(transform);
    }
}
