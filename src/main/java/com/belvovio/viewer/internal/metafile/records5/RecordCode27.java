/*
 * PointRecord subtype with type code 27 whose rendering passes the inherited origin's x and y
 * separately to the context's setViewportOrigin.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.PointRecord;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class RecordCode27 extends PointRecord {
    @Override public int getRecordType() {
        return 27;
    }
    @Override protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
        ctx.setViewportOrigin(origin.x, origin.y);
    }
}
