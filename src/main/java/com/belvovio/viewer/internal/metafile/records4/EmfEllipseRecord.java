/*
 * Renders a rectangle-bounded record as an ellipse inscribed in the bounds supplied by the parent
 * class.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.RectRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.wmf.view.Metafile2;

import java.awt.geom.Ellipse2D;

public final class EmfEllipseRecord extends RectRecord {
    @Override
    public int getRecordType() {
        return 42;
    }

    @Override
    protected void renderContent(EmfRenderContext renderContext, Metafile2 emfFile, int recordNumber) throws EmfException {
        Ellipse2D.Float ellipse = new Ellipse2D.Float(bounds.x, bounds.y, bounds.width, bounds.height);
        // The ellipse is always filled, then outlined only when the context has stroking enabled,
        // so any outline lands on top of the fill.
        renderContext.fillShape(ellipse);
        if (renderContext.isStrokeEnabled()) {
            renderContext.drawShape(ellipse);
        }
    }

}
