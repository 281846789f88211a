/*
 * Reads a single int from the record body and, when rendered, asks the renderer to release the
 * object stored under that number. Despite its name, the offset field acts as an object key, the
 * same kind of int that the drawing records pass to putObject.
 */
package com.belvovio.viewer.internal.c.a.t.b.viewport;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.io.IOException;

public class OffsetRecord extends Record {
    int offset;

    @Override
    public void readBody(byte[] buf, int i, int recordSize) throws ImageException2, IOException {
        this.offset = BinaryUtils.readInt(buf, i);
    }

    @Override
    public int getTypeCode() {
        return 40;
    }

    @Override
    public void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int nStartIdx) throws ImageException2 {
        // The int read in readBody is passed unchanged as the key to release.
        renderer.releaseObject(this.offset);
    }
}
