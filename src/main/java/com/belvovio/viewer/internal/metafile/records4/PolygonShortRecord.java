package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.metafile.model.Metafile;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

/**
 * Returns its record type identifier and fills the single polygon formed by the 4-byte points
 * ShortPointsRecord read, passing the whole array to fillPolygon.
 */
public final class PolygonShortRecord extends ShortPointsRecord
{
    @Override
    public int getRecordType()
    {
        return 88;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile metafile, int frameRotation) throws EmfException
    {
        context.fillPolygon(this.points);
    }
}
