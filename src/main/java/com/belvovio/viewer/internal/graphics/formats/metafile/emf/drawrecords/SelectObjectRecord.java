/*
 * Declares record type 0x43 and, when played back, passes the integer read by IntRecord to the
 * render context as the object to select.
 */
package com.belvovio.viewer.internal.graphics.formats.metafile.emf.drawrecords;

import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.IntRecord;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class SelectObjectRecord extends IntRecord
{
    @Override
    public int getRecordType()
    {
        return 0x43;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile2 rootEmfPlusFile, int playbackFlags)
            throws EmfException
    {
        // value is set by IntRecord's read, so this record must be read before it is rendered.
        context.selectObject(this.value);
    }
}
