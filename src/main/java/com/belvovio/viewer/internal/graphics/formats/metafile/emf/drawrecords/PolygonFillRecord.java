/*
 * Declares record type 29 and, when played back, fills the rectangle read by RectRecord, passing
 * mode 4 to the render context.
 */
package com.belvovio.viewer.internal.graphics.formats.metafile.emf.drawrecords;

import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.RectRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class PolygonFillRecord extends RectRecord
{
    @Override
    public int getRecordType()
    {
        return 29;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile2 rootEmfPlusFile, int playbackFlags)
            throws EmfException
    {
        // bounds is passed exactly as read, with no normalising of negative width or height.
        context.fillRectangle(bounds, 4);
    }
}
