/*
 * Record reporting type code 61 whose rendering calls closeFigure on the render context; it
 * declares no fields, so everything it needs at render time comes from the context passed in.
 */
package com.belvovio.viewer.internal.metafile.commands;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.SkippableRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class CloseFigureCommand extends SkippableRecord {

    @Override
    public int getRecordType() {
        return 61;
    }

    @Override
    public void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
        ctx.closeFigure();
    }

}
