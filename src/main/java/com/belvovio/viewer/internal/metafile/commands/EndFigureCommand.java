/*
 * Record reporting type code 68 whose rendering calls endFigure on the render context; it holds no
 * data of its own and keeps SkippableRecord's reading behaviour.
 */
package com.belvovio.viewer.internal.metafile.commands;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.SkippableRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class EndFigureCommand extends SkippableRecord {
    @Override public int getRecordType() {
        return 68;
    }
    @Override public void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
        ctx.endFigure();
    }
}
