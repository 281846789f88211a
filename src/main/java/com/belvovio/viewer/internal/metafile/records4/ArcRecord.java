/*
 * Returns its record type identifier and draws an arc that the inherited createArc builds from the
 * frame state's bounds. The arc is filled, then outlined only when the context has a pen.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.metafile.model.Metafile;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

import java.awt.geom.Arc2D;

public final class ArcRecord extends LabelSize
{
    @Override
    public int getRecordType()
    {
        return 47;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile metafile, int frameRotation) throws EmfException
    {
        Arc2D.Float arc = this.createArc(context.getFrameState().getBounds(), 2);
        // The fill comes first so the optional outline is drawn over it.
        context.fillShape(arc);
        if (context.hasPen())
        {
            context.strokeShape(arc);
        }
    }
}
