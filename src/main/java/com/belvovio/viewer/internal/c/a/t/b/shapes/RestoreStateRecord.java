/*
 * Renders only by asking the renderer to stroke its current path, using none of the record's own
 * data; the count is fixed at 64.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public final class RestoreStateRecord extends BoundedRecord {

    @Override
    public int getRecordCount() {
        return 64;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        renderer.strokePath();
    }

}
