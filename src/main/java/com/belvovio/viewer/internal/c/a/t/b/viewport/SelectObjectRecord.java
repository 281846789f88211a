/*
 * Reads one int index from the record body. When rendered, it passes that index to the renderer's
 * selectObject. The same int-keyed renderer is also used by putObject and releaseObject in the
 * other records.
 */
package com.belvovio.viewer.internal.c.a.t.b.viewport;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.io.IOException;

public final class SelectObjectRecord extends Record {
    int index;

    @Override
    public void readBody(byte[] buf, int i, int recordSize) throws ImageException2, IOException {
        this.index = BinaryUtils.readInt(buf, i);
    }

    @Override
    public int getTypeCode() {
        return 37;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int i) throws ImageException2 {
        // The index is used exactly as read, with no range check here.
        renderer.selectObject(this.index);
    }
}
