/*
 * Record reporting type code 60 whose rendering calls strokeAndFill on the render context; it
 * carries no data of its own, so the context's current state decides what is drawn.
 */
package com.belvovio.viewer.internal.metafile.commands;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.SkippableRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class StrokeAndFillCommand extends SkippableRecord {
    @Override public int getRecordType() {
        return 60;
    }
    @Override protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
    	ctx.strokeAndFill();
    }
}
