/*
 * Draws the inherited bounds as an ellipse. The shape is always filled, and its outline is stroked
 * as well only when the renderer reports a custom paint.
 */
package com.belvovio.viewer.internal.c.a.t.b.shapes;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.base.RectRecord;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

import java.awt.geom.Ellipse2D;

public final class EllipseRecord extends RectRecord {

    @Override
    public int getRecordCount() {
        return 42;
    }

    @Override
    protected void renderRecord(MetafileRenderer renderer, Metafile2 metafile, int state) throws ImageException2 {
        // The ellipse is inscribed in bounds, so a rectangle with zero width or height gives an
        // empty shape.
        Ellipse2D.Float ellipse = new Ellipse2D.Float(this.bounds.x, this.bounds.y, this.bounds.width,
                this.bounds.height);
        renderer.fillShape(ellipse);
        if (renderer.hasCustomPaint()) {
            renderer.drawShape(ellipse);
        }
    }
}
