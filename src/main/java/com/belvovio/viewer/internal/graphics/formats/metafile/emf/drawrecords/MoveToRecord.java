/*
 * Declares record type 0x1A and, when played back, moves the render context's current position to
 * the point parsed by PointRecord.
 */
package com.belvovio.viewer.internal.graphics.formats.metafile.emf.drawrecords;

import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.PointRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class MoveToRecord extends PointRecord
{
    @Override
    public int getRecordType()
    {
        return 0x1A;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile2 rootEmfPlusFile, int playbackFlags)
            throws EmfException
    {
        // origin is filled by PointRecord's reading, so read must run before rendering reaches
        // this line.
        context.moveTo(origin.x, origin.y);
    }
}
