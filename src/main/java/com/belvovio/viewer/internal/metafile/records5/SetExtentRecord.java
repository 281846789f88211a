/*
 * DimensionRecordBase subtype with type code 11 that passes the size read by its base class to the
 * context's setExtent when rendered.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class SetExtentRecord extends DimensionRecordBase {
    @Override
    public int getRecordType() {
        return 11;
    }

    @Override
    protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
        ctx.setExtent(size);
    }
}
