/*
 * Skips four bytes, reads an int into offset, and reads region data only if the position after
 * those eight bytes is still below endPos; otherwise shape is null. Rendering passes the shape,
 * even when it is null, together with offset to applyShape.
 */
package com.belvovio.viewer.internal.c.a.t.b.wmf;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.drawing11.RegionShape;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.io.IOException;

public final class PaletteIndexRecord extends Record {

    RegionShape shape;
    int offset;

    @Override
    public void readBody(byte[] data, int pos, int endPos) throws ImageException2, IOException {
        // The first four bytes of the body are skipped, so offset is read from the second int.
        pos += 4;
        this.offset = BinaryUtils.readInt(data, pos);
        pos += 4;
        if (pos < endPos) {
            this.shape = new RegionShape();
            pos += this.shape.readHeaderRegions(data, pos);
        } else {
            this.shape = null;
        }
    }

    @Override
    public int getRecordCount() {
        return 75;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int state) throws ImageException2 {
        renderer.applyShape(this.shape, this.offset);
    }
}
