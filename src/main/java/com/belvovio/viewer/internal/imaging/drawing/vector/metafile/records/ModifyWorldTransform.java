/*
 * Reads a transform and a combination mode from a record body and, when the renderer is not in
 * text mode, hands both to the renderer, which combines the transform with the current world
 * transform according to that mode.
 */
package com.belvovio.viewer.internal.imaging.drawing.vector.metafile.records;

import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Modifies the current world transform by using the specified combination mode.
 */
public final class ModifyWorldTransform extends Record {

    AffineTransform transform;
    int mode;

    @Override
    public void readBody(byte[] data, int offset, int size)
            throws com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2, IOException {
        // The transform is six little-endian floats (24 bytes) in AffineTransform order m00, m10,
        // m01, m11, m02, m12, so the 4-byte mode starts at offset + 24.
        transform = BinaryUtils.readTransform(data, offset);
        offset += 6 * 4;
        mode = BinaryUtils.readInt(data, offset);
        offset += 4;
    }

    @Override
    public int getRecordCount() {
        return 36;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int contextID)
            throws com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2 {
        if (!renderer.isTextMode())
            renderer.applyTransformMode(transform, mode);
    }
}
