/*
 * Returns its record type identifier and, when rendered, moves the context's current position to
 * the origin inherited from PointRecord; all decoding is inherited.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.metafile.model.Metafile;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.PointRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class MoveToRecord extends PointRecord
{
    @Override
    public int getRecordType()
    {
        return 54;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile metafile, int frameRotation) throws EmfException
    {
        context.moveTo(origin.x, origin.y);
    }
}
