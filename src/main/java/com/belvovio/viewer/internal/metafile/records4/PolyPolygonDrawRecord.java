package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.metafile.model.Metafile;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

/**
 * Returns its record type identifier and passes the polygons read by PolyPolygonBase to the
 * context's drawPolyPolygon; the class is not final, so subclasses may reuse this drawing.
 */
public class PolyPolygonDrawRecord extends PolyPolygonBase {
    @Override
    public int getRecordType() {
        return 8;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile metafile, int backgroundColor) throws EmfException {
        context.drawPolyPolygon(this.polygons);
    }
}
