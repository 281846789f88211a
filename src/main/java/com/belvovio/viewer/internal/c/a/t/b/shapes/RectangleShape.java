/*
 * Fills the rectangle read by RectRecord and, when the renderer reports a custom paint, also
 * strokes its outline, passing the bounds object itself as the shape.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.base.RectRecord;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public final class RectangleShape extends RectRecord {

    @Override
    public int getRecordCount() {
        return 43;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int offset) throws ImageException2 {
        renderer.fillShape(bounds);
        if (renderer.hasCustomPaint()) {
            renderer.drawShape(bounds);
        }
    }

}
