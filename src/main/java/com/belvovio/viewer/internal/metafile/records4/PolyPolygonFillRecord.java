package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.metafile.model.Metafile;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

/**
 * Returns its record type identifier and passes the polygons read by PolyPolygonBase to the
 * context's fillPolyPolygon, so each record draws all its polygons in one call.
 */
public final class PolyPolygonFillRecord extends PolyPolygonBase {
    @Override
    public int getRecordType() {
        return 7;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile metafile, int backgroundColor) throws EmfException {
        context.fillPolyPolygon(this.polygons);
    }
}
