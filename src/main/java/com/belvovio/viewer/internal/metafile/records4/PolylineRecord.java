package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.metafile.model.Metafile;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

/**
 * Returns its record type identifier and draws the points PointsRecord read as one connected
 * polyline through the context's drawPolyline, without closing it here.
 */
public final class PolylineRecord extends PointsRecord
{
    @Override
    public int getRecordType()
    {
        return 2;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile metafile, int frameRotation) throws EmfException
    {
        context.drawPolyline(this.points);
    }
}
