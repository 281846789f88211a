/*
 * Record reporting type code 65 whose rendering asks the render context to fill the current path;
 * it adds no fields and inherits its reading from SkippableRecord.
 */
package com.belvovio.viewer.internal.metafile.commands;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.SkippableRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class FillPathCommand extends SkippableRecord {
    @Override public int getRecordType() {
        return 65;
    }
    @Override protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
        ctx.fillPath();
    }
}
