/*
 * Record that, when rendered, tells the render context to begin a figure; it reports type code 59
 * and takes all reading behaviour unchanged from SkippableRecord, adding no fields of its own.
 */
package com.belvovio.viewer.internal.metafile.commands;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.SkippableRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public class BeginFigureCommand extends SkippableRecord {
    @Override public int getRecordType() {
        return 59;
    }
    @Override public void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
    	ctx.beginFigure();
    }
}
