package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.metafile.model.Metafile;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

/**
 * Returns its record type identifier and passes the polygons read by PolyPolygonShortBase to the
 * context's fillPolyPolygon, filling every polygon of the record in one call.
 */
public final class PolyPolygonShortFillRecord extends PolyPolygonShortBase {
    @Override
    public int getRecordType() {
        return 90;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile metafile, int backgroundColor) throws EmfException {
        context.fillPolyPolygon(this.polygons);
    }
}
