/*
 * ColorRecordBase subtype with type code 24 that hands the colour read by its base class to the
 * context's setColor when rendered.
 */
package com.belvovio.viewer.internal.metafile.records5;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

public final class SetColorRecord extends ColorRecordBase {
    @Override
    public int getRecordType() {
        return 24;
    }

    @Override
    protected void renderContent(EmfRenderContext ctx, Metafile2 metafile, int dx) throws EmfException {
        ctx.setColor(color);
    }
}
