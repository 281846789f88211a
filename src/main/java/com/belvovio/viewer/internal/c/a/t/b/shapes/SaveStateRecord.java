/*
 * Fills the renderer's current path and then strokes it, in that order so the outline lies over
 * the fill; no record data is used.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public final class SaveStateRecord extends BoundedRecord {

    @Override
    public int getRecordCount() {
        return 63;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        renderer.fillPath();
        renderer.strokePath();
    }

}
